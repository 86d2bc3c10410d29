/*
 * Runs the screen that creates a new profile or edits a stored one. The constructor binds the
 * views and fills them from a "userProfile" launch extra if there is one (edit mode); otherwise it
 * hides the remove option (create mode). It then attaches the click listeners. The tab listeners
 * flip isBusiness, and onActivityResult stores the payment method picked in PickPaymentActivity.
 * Confirm checks the name, and the company for business profiles, then updateProfile either
 * replaces the stored entry at position or appends a new profile, and navigates back. The host
 * activity must forward its results to onActivityResult for a picked payment method to arrive.
 */
package wizz.taxi.wizzcustomer.activity.helper;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputEditText;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import wizz.taxi.wizzcustomer.R;
import wizz.taxi.wizzcustomer.activity.myaccount.MyAccountEditActivity;
import wizz.taxi.wizzcustomer.activity.myaccount.adapter.MyAccountCardTypeAdapter;
import wizz.taxi.wizzcustomer.activity.myaccount.dialog.AddPaymentMethodDialogClass;
import wizz.taxi.wizzcustomer.activity.myaccount.dialog.RemoveActiveProfileDialogClass;
import wizz.taxi.wizzcustomer.activity.payment.PickPaymentActivity;
import wizz.taxi.wizzcustomer.application.MyApplication;
import wizz.taxi.wizzcustomer.flowview.ActivityHelper;
import wizz.taxi.wizzcustomer.flowview.MyBooking;
import wizz.taxi.wizzcustomer.pojo.booking.Booking;
import wizz.taxi.wizzcustomer.pojo.customer.Customer;
import wizz.taxi.wizzcustomer.pojo.customer.Profile;
import wizz.taxi.wizzcustomer.pojo.payment.PaymentMethod;
import wizz.taxi.wizzcustomer.sharedpreferences.AppSharedPreferences;
import wizz.taxi.wizzcustomer.view.CircularImageView;

public class MyAccountEditHelper extends ActivityHelper {

    private ImageView ivHeaderBack;

    private TextInputEditText edtMyAccountName;
    private TextInputEditText edtMyAccountEmail;
    private TextInputEditText edtMyAccountUsername;
    private TextInputEditText edtMyAccountCompany;

    private TextView txtRemoveProfile;
    private TextView tvHeaderDone;

    private TextView tvTypePersonal;
    private TextView tvTypeCorporate;

    private RecyclerView rvMyAccountCard;
    private ImageView blureView;

    private TextView txtChooseCard;

    private CircularImageView civ_profile_selected;
    private LinearLayout llMyAccountType;
    private LinearLayout llCompanyView;

    /**
     * Request code passed to startActivityForResult and matched again in onActivityResult; results
     * carrying any other code are ignored.
     */
    private final int REQ_CODE_PICK_PAYMENT = 200;

    /**
     * Set only in edit mode, from the launch extra; stays null in create mode, which is why
     * onActivityResult checks it before use.
     */
    private Profile profileBean;
    /**
     * Index of the edited profile in the stored profile list, read from the "position" extra
     * (default 0); updateProfile replaces and displayAlertDialog removes the entry at this index.
     */
    private int position=0;
    /**
     * Seeded from the edited profile, flipped by the corporate and personal tabs, and read on
     * confirm to require a company name and to set the saved profile's type.
     */
    private boolean isBusiness = false;
    /**
     * Set only by onActivityResult; in create mode a null value makes updateProfile give the new
     * profile a CASH payment method.
     */
    private PaymentMethod paymentMethod;
    /**
     * True only when a profile was passed in; updateProfile uses it to choose between replacing
     * the stored entry and adding a new one.
     */
    private boolean isComeFromEdit=false;

    private RelativeLayout rlRowCard;
    private TextView txtCardSmallLastCardNumber;
    private TextView txtCardSmallExpireDate;

    private LinearLayout llCashPayment;
    private LinearLayout llAccountPayment;

    private TextView tv_account_name_left;
    private TextView tv_account_number_left;
    private TextView tv_account_name_right;

    private final AppSharedPreferences appSharedPreferences;

    /**
     * Views must be bound before setUpFields attaches listeners to them, so these two calls keep
     * this order.
     */
    public MyAccountEditHelper(Activity activity) {
        super(activity);
        setUpMyAccountView(activity);
        setUpFields();
        // Assigned after the listeners are attached, which works because the listeners read it
        // only when clicked.
        appSharedPreferences=new AppSharedPreferences(activity);
    }

    private void setUpMyAccountView(Activity activity) {

        ivHeaderBack = findViewById(R.id.ivHeaderBack);

        tvHeaderDone = findViewById(R.id.tvHeaderDone);
        tvHeaderDone.setVisibility(View.VISIBLE);

        llCompanyView = findViewById(R.id.llCompanyView);
        edtMyAccountName = findViewById(R.id.edtMyAccountName);
        edtMyAccountUsername = findViewById(R.id.edtMyAccountUsername);
        edtMyAccountCompany = findViewById(R.id.edtMyAccountCompany);
        edtMyAccountEmail = findViewById(R.id.edtMyAccountEmail);
        tvTypePersonal = findViewById(R.id.tvTypePersonal);
        tvTypeCorporate = findViewById(R.id.tvTypeCorporate);
        txtRemoveProfile = findViewById(R.id.txtRemoveProfile);
        rvMyAccountCard = findViewById(R.id.rvMyAccountCard);
        blureView = findViewById(R.id.blureView);
        txtChooseCard = findViewById(R.id.txtChooseCard);
        civ_profile_selected=findViewById(R.id.civ_profile_selected);
        llMyAccountType=findViewById(R.id.llMyAccountType);

        txtCardSmallLastCardNumber=findViewById(R.id.txtCardSmallLastCardNumber);
        txtCardSmallExpireDate=findViewById(R.id.txtCardSmallExpireDate);

        llCashPayment=findViewById(R.id.llCashPayment);
        llAccountPayment = findViewById(R.id.llAccountPayment);

        rlRowCard=findViewById(R.id.rlRowCard);

        tv_account_name_left=findViewById(R.id.tv_account_name_left);
        tv_account_number_left=findViewById(R.id.tv_account_number_left);
        tv_account_name_right=findViewById(R.id.tv_account_name_right);

        Intent launchIntent = activity.getIntent();
        // The presence of this extra alone decides edit mode versus create mode.
        if (launchIntent.hasExtra("userProfile")){

            isComeFromEdit=true;

            Bundle extras = launchIntent.getExtras();
            profileBean=new Profile();
            // The fresh Profile is replaced at once by the deserialized instance, which is later
            // changed in place and written back.
            profileBean = (Profile) extras.getSerializable("userProfile");
            position = extras.getInt("position",0);

            edtMyAccountName.setText(profileBean.getName());
            edtMyAccountCompany.setText(profileBean.getCompanyName());
            edtMyAccountEmail.setText(profileBean.getEmail());
            edtMyAccountUsername.setText(profileBean.getUsername());

            // An active profile cannot be removed from here; the remove option shows only for
            // inactive profiles.
            txtRemoveProfile.setVisibility(profileBean.isActive() ? View.GONE : View.VISIBLE);

            isBusiness = profileBean.isBusiness();

            // Same styling as onClickCorporateListener and onClickPersonalListener, but the avatar
            // is set directly without the fade animation.
            if (profileBean.isBusiness()) {
                llMyAccountType.setBackground(getActivity().getResources().getDrawable(R.drawable.graphic_twotab_left));
                tvTypeCorporate.setTextColor(getActivity().getResources().getColor(android.R.color.white));
                tvTypePersonal.setTextColor(getActivity().getResources().getColor(R.color.selectedTextColor));
                civ_profile_selected.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.graphic_profile_picture_corperate));
                llCompanyView.setVisibility(View.VISIBLE);
            } else {
                llMyAccountType.setBackground(getActivity().getResources().getDrawable(R.drawable.graphic_twotab_right));
                tvTypePersonal.setTextColor(getActivity().getResources().getColor(android.R.color.white));
                tvTypeCorporate.setTextColor(getActivity().getResources().getColor(R.color.selectedTextColor));
                civ_profile_selected.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.graphic_profile_picture_personal));
                llCompanyView.setVisibility(View.GONE);
            }

            // Puts the cursor at the end of a non-empty name so typing continues after the
            // existing text.
            if (!edtMyAccountName.getText().toString().equals("")){
                edtMyAccountName.setSelection(edtMyAccountName.length());
            }

            // setDefaultPaymentView ignores null, so a profile without a payment method leaves the
            // payment panels as laid out.
            setDefaultPaymentView(profileBean.getPaymentMethod());

        } else {
            // In create mode there is no stored entry to remove.
            txtRemoveProfile.setVisibility(View.GONE);
        }

        // Horizontal, fixed-size list of the customer's payment methods, filled by setUpAdapter.
        rvMyAccountCard.setHasFixedSize(true);
        rvMyAccountCard.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.HORIZONTAL, false));

        setUpAdapter();

    }

    /**
     * Fades the view out, swaps in the new bitmap once the fade-out ends, then fades it back in;
     * the swap waits for onAnimationEnd so the image change is never visible mid-fade.
     */
    private void imageViewAnimate(final ImageView imageView, final Bitmap new_image) {

        final Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_out);
        final Animation anim_in  = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_in);

        animation.setAnimationListener(new Animation.AnimationListener() {

            @Override public void onAnimationEnd(Animation a) {
                imageView.setImageBitmap(new_image);
                anim_in.setAnimationListener(new Animation.AnimationListener() {

                    @Override public void onAnimationStart(Animation animation) {}
                    @Override public void onAnimationRepeat(Animation animation) {}
                    @Override public void onAnimationEnd(Animation animation) {}
                });
                imageView.startAnimation(anim_in);
            }

            @Override public void onAnimationRepeat(Animation animation) {}
            @Override public void onAnimationStart(Animation animation) {}
        });

        imageView.startAnimation(animation);

    }

    /**
     * Shows a dialog that cannot be cancelled by touching outside or pressing back, and passes
     * openPickPaymentActivity as the dialog's callback.
     */
    private void displayDialogDefaultPayment() {

        Animation animation = dialogWithAmination();

        AddPaymentMethodDialogClass addPaymentMethodDialog = new AddPaymentMethodDialogClass(getActivity(),
                blureView, this::openPickPaymentActivity);

        addPaymentMethodDialog.setCanceledOnTouchOutside(false);
        addPaymentMethodDialog.setCancelable(false);
        ((ViewGroup) addPaymentMethodDialog.getWindow().getDecorView())
                .getChildAt(0)
                .startAnimation(animation);
        // The bounce runs on the decor view's first child, the dialog content, and is started
        // before show so it plays as the dialog appears.
        addPaymentMethodDialog.show();
    }

    /**
     * The chosen method comes back through the host activity, which must pass the result to
     * onActivityResult below.
     */
    private void openPickPaymentActivity() {
        getActivity().startActivityForResult(new Intent(getActivity(), PickPaymentActivity.class),
                REQ_CODE_PICK_PAYMENT);
    }

    private void setUpFields(){
        ivHeaderBack.setOnClickListener(getOnBackClickListener());
        tvHeaderDone.setOnClickListener(onClickConfirmListener());
        txtRemoveProfile.setOnClickListener(onClickRemoveListener());
        tvTypeCorporate.setOnClickListener(onClickCorporateListener());
        tvTypePersonal.setOnClickListener(onClickPersonalListener());

        txtChooseCard.setOnClickListener(onClickChooseCardListener());
    }

    private View.OnClickListener onClickChooseCardListener() {
        return v -> openPickPaymentActivity();
    }

    /**
     * Clears validation errors on all four fields so stale messages are not left under the
     * confirmation dialog.
     */
    private View.OnClickListener onClickRemoveListener() {
        return view -> {
            edtMyAccountName.setError(null);
            edtMyAccountCompany.setError(null);
            edtMyAccountEmail.setError(null);
            edtMyAccountUsername.setError(null);

            displayAlertDialog();
        };
    }

    /**
     * Reads the stored list fresh and tells the dialog whether the entry at position is active; on
     * confirmation that entry is removed, the list saved and the screen closed. Example: with
     * three stored profiles and position 1, the saved list has two and the old third profile moves
     * to index 1.
     */
    private void displayAlertDialog() {
        ArrayList<Profile> profileList = appSharedPreferences.getProfileList();

        RemoveActiveProfileDialogClass removeProfileDialog = new RemoveActiveProfileDialogClass(getActivity(),
                blureView, profileList.get(position).isActive(), (confirmed) -> {
                    if (confirmed) {
                        profileList.remove(position);
                        appSharedPreferences.updateProfileList(profileList);
                        ((MyAccountEditActivity) getActivity()).onNavigationToBack();
                    }
        });

        removeProfileDialog.setCanceledOnTouchOutside(false);
        removeProfileDialog.setCancelable(false);

        Animation animation = dialogWithAmination();
        ((ViewGroup) removeProfileDialog.getWindow().getDecorView()).getChildAt(0).startAnimation(animation);

        removeProfileDialog.show();
    }

    /**
     * Builds a new bounce animation with an accelerate-decelerate curve on each call, so each
     * dialog gets its own instance.
     */
    private Animation dialogWithAmination() {
        Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.bounce);
        AccelerateDecelerateInterpolator interpolator = new AccelerateDecelerateInterpolator();
        animation.setInterpolator(interpolator);
        return animation;
    }

    //to check the name has a first and a last part
    private boolean isValidName(String name){
        // Splits on runs of whitespace, so "Ann  Lee" gives two parts and passes while "Ann" gives
        // one and fails. The caller trims first; without that, " Ann" would split into an empty
        // part and "Ann" and pass.
        if (name.isEmpty())
            return false;
        else {
            String[] nameArray=name.split("\\s+");

            return nameArray.length > 1;
        }
    }

    /**
     * Splits on single spaces and keeps only the first and last parts. Example: "Ann Marie Lee" is
     * saved as "Ann Lee", and "Ann  Lee" splits into "Ann", "", "Lee" and still yields first
     * "Ann", last "Lee".
     */
    private void updateProfile(){

        String profileName=edtMyAccountName.getText().toString().trim();
        List<String> nameList = new ArrayList<String>(Arrays.asList(profileName.split(" ")));
        String firstName = nameList.get(0);

        String lastName = "";
        // Without a space the last name stays empty.
        if (nameList.size() > 1)
            lastName = nameList.get(nameList.size() - 1);

        // The shared customer is changed only when the edited profile is the active one, but it is
        // written back in either case.
        Customer customer = MyApplication.getInstance().getCustomer();
        String email = edtMyAccountEmail.getText().toString().trim();

        // Edit mode changes the passed-in profile in place and writes it over its stored entry;
        // create mode builds a new profile instead.
        if (isComeFromEdit) {
            profileBean.setName(firstName + " " + lastName);
            profileBean.setEmail(email);
            profileBean.setUsername(edtMyAccountUsername.getText().toString().trim());
            profileBean.setBusiness(isBusiness);

            // Switching to personal drops any company name typed earlier.
            if (profileBean.isBusiness()) {
                profileBean.setCompanyName(edtMyAccountCompany.getText().toString().trim());
            } else {
                profileBean.setCompanyName("");
            }

            // The current booking takes the edited profile's payment method whether or not that
            // profile is active.
            Booking booking = MyBooking.getInstance().getBooking();
            booking.setPaymentMethod(profileBean.getPaymentMethod());
            MyBooking.getInstance().setBooking(booking);

            AppSharedPreferences sp=new AppSharedPreferences(getActivity());
            ArrayList<Profile> profileList = sp.getProfileList();
            // Keeps the active flag from the stored entry. If that entry is active, it also
            // becomes the selected profile so both copies agree, and the shared customer object
            // takes its parsed name and email.
            if (profileList.get(position).isActive()) {
                profileBean.setActive(true);
                customer.getProfileManager().setSelectedProfile(profileBean);
                customer.setFirstName(firstName);
                customer.setLastName(lastName);
                customer.setEmail(email);
            }

            // Replacing at the same index keeps the list order, which the profile list screen
            // relies on.
            profileList.set(position, profileBean);
            sp.updateProfileList(profileList);

            MyApplication.getInstance().updateCustomer(customer);
        } else {
            // A new profile always starts inactive and is appended through addProfile.
            Profile profile = new Profile();
            profile.setActive(false);
            profile.setName(firstName + " " + lastName);
            profile.setEmail(email);
            profile.setUsername(edtMyAccountUsername.getText().toString().trim());
            profile.setBusiness(isBusiness);

            if (profile.isBusiness()) {
                profile.setCompanyName(edtMyAccountCompany.getText().toString().trim());
            } else {
                profile.setCompanyName("");
            }

            // CASH is the fallback when nothing was picked in PickPaymentActivity.
            if (paymentMethod == null)
                profile.setPaymentMethod(new PaymentMethod.Builder().paymentType(PaymentMethod.PaymentType.CASH).build());
            else
                profile.setPaymentMethod(paymentMethod);

            appSharedPreferences.addProfile(profile);
        }

        ((MyAccountEditActivity) getActivity()).onNavigationToBack();
    }

    /**
     * Navigation only happens when the host is MyAccountEditActivity; any other host makes the
     * click do nothing.
     */
    private View.OnClickListener getOnBackClickListener() {
        return view -> {
            if (getActivity() instanceof MyAccountEditActivity) {
                ((MyAccountEditActivity) getActivity()).onNavigationToBack();
            }
        };
    }

    /**
     * Highlights the left tab, fades in the corporate avatar, sets isBusiness and shows the
     * company field, then tells the activity; the personal listener below mirrors this.
     */
    private View.OnClickListener onClickCorporateListener() {
        return view -> {
            if (getActivity() instanceof MyAccountEditActivity) {

                llMyAccountType.setBackground(getActivity().getResources().getDrawable(R.drawable.graphic_twotab_left));
                tvTypeCorporate.setTextColor(getActivity().getResources().getColor(android.R.color.white));
                tvTypePersonal.setTextColor(getActivity().getResources().getColor(R.color.selectedTextColor));
                imageViewAnimate(civ_profile_selected, BitmapFactory.decodeResource(getActivity().getResources(), R.drawable.graphic_profile_picture_corperate));
                isBusiness = true;
                llCompanyView.setVisibility(View.VISIBLE);
                ((MyAccountEditActivity) getActivity()).onClickCorporate();
            }
        };
    }

    private View.OnClickListener onClickPersonalListener() {
        return view -> {
            if (getActivity() instanceof MyAccountEditActivity) {
                llMyAccountType.setBackground(getActivity().getResources().getDrawable(R.drawable.graphic_twotab_right));
                tvTypePersonal.setTextColor(getActivity().getResources().getColor(android.R.color.white));
                tvTypeCorporate.setTextColor(getActivity().getResources().getColor(R.color.selectedTextColor));
                imageViewAnimate(civ_profile_selected, BitmapFactory.decodeResource(getActivity().getResources(), R.drawable.graphic_profile_picture_personal));
                isBusiness = false;
                llCompanyView.setVisibility(View.GONE);
                ((MyAccountEditActivity) getActivity()).onClickPersonal();
            }
        };
    }


    /**
     * Copies the customer's payment methods into a new list, so the adapter holds its own list
     * rather than the profile manager's.
     */
    private void setUpAdapter() {
        ArrayList<PaymentMethod> list = new ArrayList<>();
        list.addAll(MyApplication.getInstance().getCustomer().getProfileManager().getPaymentMethods());
        MyAccountCardTypeAdapter adapter = new MyAccountCardTypeAdapter(getActivity(), list);
        rvMyAccountCard.setAdapter(adapter);
    }

    /**
     * Checks the name first, then the company name for business profiles; the first failing check
     * sets an error on its field and stops, and updateProfile runs only when every check passes.
     */
    private View.OnClickListener onClickConfirmListener() {
        return view -> {
            if (getActivity() instanceof MyAccountEditActivity) {

                if (isValidName(edtMyAccountName.getText().toString().trim())) {

                    if (isBusiness) {
                        // The company is trimmed first, so a company name of only spaces counts as
                        // empty.
                        if (!edtMyAccountCompany.getText().toString().trim().equalsIgnoreCase("")) {
                            updateProfile();
                        } else {
                            edtMyAccountCompany.requestFocus();
                            edtMyAccountCompany.setError("Company name required");
                        }
                    } else {
                        updateProfile();
                    }
                } else {
                    edtMyAccountName.setError("Please enter your first and last name");
                }
            }
        };
    }

    /**
     * Drops references to the main views; the payment panel views and other fields keep theirs.
     */
    @Override
    public void dispose() {
        ivHeaderBack = null;
        txtRemoveProfile = null;

        edtMyAccountName = null;
        edtMyAccountUsername = null;
        edtMyAccountCompany = null;
        tvHeaderDone = null;

        edtMyAccountEmail = null;
        tvTypePersonal = null;
        tvTypeCorporate = null;
        rvMyAccountCard = null;

    }

    /**
     * The picked method goes to paymentMethod for create mode and onto profileBean for edit mode,
     * so either save path sees it, and the payment panels are refreshed.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQ_CODE_PICK_PAYMENT) {
                paymentMethod = (PaymentMethod) data.getSerializableExtra("paymentMethod");

                if(profileBean != null)
                    profileBean.setPaymentMethod(paymentMethod);

                setDefaultPaymentView(paymentMethod);
            }
        }
    }

    /**
     * Shows exactly one of the cash, card or account panels for the three known types; null or any
     * other type leaves the panels as they are.
     */
    private void setDefaultPaymentView(PaymentMethod paymentMethod) {
        if (paymentMethod != null) {
            if (paymentMethod.getPaymentType() == PaymentMethod.PaymentType.CASH) {
                // CASH

                llCashPayment.setVisibility(View.VISIBLE);
                rlRowCard.setVisibility(View.GONE);
                llAccountPayment.setVisibility(View.GONE);
            } else if (paymentMethod.getPaymentType() == PaymentMethod.PaymentType.CARD) {
                // CARD

                txtCardSmallExpireDate.setText(paymentMethod.getExpiryDate());
                txtCardSmallLastCardNumber.setText(paymentMethod.getLast4DigitsOfCard());

                llCashPayment.setVisibility(View.GONE);
                rlRowCard.setVisibility(View.VISIBLE);
                llAccountPayment.setVisibility(View.GONE);
            } else if (paymentMethod.getPaymentType() == PaymentMethod.PaymentType.ACCOUNT) {
                // ACCOUNT

                llCashPayment.setVisibility(View.GONE);
                rlRowCard.setVisibility(View.GONE);
                llAccountPayment.setVisibility(View.VISIBLE);

                tv_account_name_left.setText(paymentMethod.getAccountName());
                // Puts each space-separated word of the account name on its own line, so "Acme
                // Ltd" shows as "Acme" over "Ltd".
                tv_account_name_right.setText(paymentMethod.getAccountName().replace(" ","\n"));
                tv_account_number_left.setText(String.valueOf(paymentMethod.getAccountIdentifier()));
            }
        }
    }
}
