/*
 * Binds the customer's payment methods into a grid of tappable rows and tracks which one is
 * chosen. The last list entry is reserved as an "Add payment method" row that opens
 * AddPaymentMethodActivity when tapped. That row is hidden when the app config has no payment type
 * other than card enabled. Position 0 is drawn as cash with its own icons, and the chosen row of
 * the others gets a solid blue background. The host must forward onActivityResult, which saves a
 * newly added card to the customer and uploads it before refreshing the rows.
 */
package wizz.taxi.wizzcustomer.flowview.booking.view.bookingitems.dialog.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.judopay.judokit.android.model.JudoResult;

import java.util.ArrayList;

import wizz.taxi.wizzcustomer.R;
import wizz.taxi.wizzcustomer.activity.payment.AddPaymentMethodActivity;
import wizz.taxi.wizzcustomer.api.calls.cards.ServerCallCardUpload;
import wizz.taxi.wizzcustomer.application.MyApplication;
import wizz.taxi.wizzcustomer.pojo.appconfig.AppConfigInstance;
import wizz.taxi.wizzcustomer.pojo.customer.Customer;
import wizz.taxi.wizzcustomer.pojo.payment.PaymentMethod;
import wizz.taxi.wizzcustomer.util.SystemUtils;

public class PaymentAdapter extends RecyclerView.Adapter<PaymentAdapter.ViewHolder> {
    /**
     * Index of the chosen row, read by callers through selectedPosition. Taps change it only for
     * rows before the last, so it never points at the add row unless it started there.
     */
    private int cardSelected;
    private final Activity context;
    private final ArrayList<PaymentMethod> resultList;


    /**
     * The list must not be null and should end with the entry that stands for the add action,
     * since the last position is drawn and handled as that action whatever it holds.
     */
    public PaymentAdapter(Activity context, ArrayList<PaymentMethod> resultList, int cardSelected) {
        this.context = context;
        this.resultList = resultList;
        this.cardSelected = cardSelected;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        //You must use the LayoutInflater of the parents Contexts, and call attachToRoot false,
        //in order for margins to be layed out as expected in the child.
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_payment_type, viewGroup, false);
        return new ViewHolder(v);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(PaymentAdapter.ViewHolder holder, final int position) {
        if (resultList != null) {
            if (resultList.get(position) != null) {
                // The last row ignores its own payment data. It becomes either the outlined add
                // action with a plus icon or a fully hidden row.
                if (position == resultList.size() - 1) {
                    if (AppConfigInstance.getInstance().getAppConfig().getPayment().isAnythingOtherThanCardEnabled()) {
                        holder.llPaymentCard.setBackground(context.getResources().getDrawable(R.drawable.round_black_boarder_transparent));
                        holder.llPaymentCard.setPadding(SystemUtils.convertDpToPixels(context, 12), SystemUtils.convertDpToPixels(context, 12), SystemUtils.convertDpToPixels(context, 12), SystemUtils.convertDpToPixels(context, 12));
                        holder.ivPaymentCardImage.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_plus));
                        holder.tvBookingPaymentType.setText("Add payment method");
                    } else {
                        holder.llPaymentCard.setVisibility(View.GONE);
                        holder.llPaymentCard.setVisibility(View.GONE);
                        holder.rlPaymentBooking.setVisibility(View.GONE);
                        holder.ivPaymentCardImage.setVisibility(View.GONE);
                        holder.tvBookingPaymentType.setVisibility(View.GONE);
                    }
                } else {
                    // A row hidden as the last one may be reused for this position.
                    holder.rlPaymentBooking.setVisibility(View.VISIBLE);
                    holder.llPaymentCard.setVisibility(View.VISIBLE);
                    holder.ivPaymentCardImage.setVisibility(View.VISIBLE);
                    holder.tvBookingPaymentType.setVisibility(View.VISIBLE);
                    // Position 0 is drawn as cash. It uses the highlighted cash icon when chosen
                    // and the plain one otherwise, and never gets the blue background.
                    if (cardSelected == 0 && position == 0) {
                        holder.llPaymentCard.setBackground(null);
                        holder.llPaymentCard.setPadding(0, 0, 0, 0);
                        holder.ivPaymentCardImage.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_cash_h));
                        holder.tvBookingPaymentType.setText(resultList.get(position).getStringOfPaymentMethod());
                    } else {
                        // A chosen row other than 0 gets its type's own drawable, the blue solid
                        // background and 12dp padding on all sides.
                        if (cardSelected == position) {
                            holder.ivPaymentCardImage.setImageDrawable(resultList.get(position).getPaymentDrawable(context));
                            // Account methods show the account name, and other types show their
                            // type text.
                            if (resultList.get(position).getPaymentType() == PaymentMethod.PaymentType.ACCOUNT) {
                                holder.tvBookingPaymentType.setText(String.valueOf(resultList.get(position).getAccountName()));
                            } else {
                                holder.tvBookingPaymentType.setText(resultList.get(position).getStringOfPaymentMethod());
                            }
                            holder.llPaymentCard.setBackground(context.getResources().getDrawable(R.drawable.round_blue_solid_rectangle));
                            holder.llPaymentCard.setPadding(SystemUtils.convertDpToPixels(context, 12), SystemUtils.convertDpToPixels(context, 12), SystemUtils.convertDpToPixels(context, 12), SystemUtils.convertDpToPixels(context, 12));
                        } else {
                            if (resultList.get(position).getPaymentType() == PaymentMethod.PaymentType.ACCOUNT) {
                                holder.tvBookingPaymentType.setText(String.valueOf(resultList.get(position).getAccountName()));
                            } else {
                                holder.tvBookingPaymentType.setText(resultList.get(position).getStringOfPaymentMethod());
                            }
                            // Unchosen rows other than 0 get an outlined background with 12dp
                            // padding. An unchosen position 0 goes back to the plain cash icon
                            // with no background or padding.
                            if (position != 0) {
                                holder.ivPaymentCardImage.setImageDrawable(resultList.get(position).getPaymentDrawable(context));
                                holder.llPaymentCard.setBackground(context.getResources().getDrawable(R.drawable.round_black_boarder_transparent));
                                holder.llPaymentCard.setPadding(SystemUtils.convertDpToPixels(context, 12), SystemUtils.convertDpToPixels(context, 12), SystemUtils.convertDpToPixels(context, 12), SystemUtils.convertDpToPixels(context, 12));
                            } else {
                                holder.ivPaymentCardImage.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_cash));
                                holder.llPaymentCard.setBackground(null);
                                holder.llPaymentCard.setPadding(0, 0, 0, 0);
                            }
                        }
                    }
                }
                // A single item shows no dividers. Even positions show right and bottom dividers,
                // odd ones only bottom. With 3 items, positions 0 and 1 keep the bottom divider
                // and position 2 drops it. With 4 items, positions 2 and 3 drop it.
                if (position == 0 && resultList.size() == 1) {
                    holder.viewRight.setVisibility(View.GONE);
                    holder.viewTop.setVisibility(View.GONE);
                    holder.viewBottam.setVisibility(View.GONE);
                    holder.viewLeft.setVisibility(View.GONE);
                } else {
                    if (position % 2 == 0) {
                        holder.viewTop.setVisibility(View.GONE);
                        holder.viewBottam.setVisibility(View.VISIBLE);
                        holder.viewRight.setVisibility(View.VISIBLE);
                        holder.viewLeft.setVisibility(View.GONE);
                        if (resultList.size() % 2 == 0) {
                            if (position == resultList.size() - 1) {
                                holder.viewBottam.setVisibility(View.GONE);
                            } else if (position == resultList.size() - 2) {
                                holder.viewBottam.setVisibility(View.GONE);
                            }
                        } else {
                            if (position == resultList.size() - 1) {
                                holder.viewBottam.setVisibility(View.GONE);
                            }
                        }

                    } else if (position % 2 == 1) {
                        holder.viewTop.setVisibility(View.GONE);
                        holder.viewBottam.setVisibility(View.VISIBLE);
                        holder.viewRight.setVisibility(View.GONE);
                        holder.viewLeft.setVisibility(View.GONE);
                        if (resultList.size() % 2 == 0) {
                            if (position == resultList.size() - 1) {
                                holder.viewBottam.setVisibility(View.GONE);
                            } else if (position == resultList.size() - 2) {
                                holder.viewBottam.setVisibility(View.GONE);
                            }
                        } else {
                            if (position == resultList.size() - 1) {
                                holder.viewBottam.setVisibility(View.GONE);
                            }
                        }
                    }
                }
                // The lambda captures the bind-time position. The last row opens the add screen,
                // and any other row becomes chosen and rebinds all rows to move the highlight.
                holder.rlPaymentBooking.setOnClickListener(view -> {
                    if (position == resultList.size() - 1) {
                        context.startActivity(new Intent(context, AddPaymentMethodActivity.class));
                    } else {
                        cardSelected = position;
                        notifyDataSetChanged();
                    }
                });
            }
        }
    }

    @Override
    public int getItemCount() {
        // Counts the add row too, so a list of n methods plus the add entry gives n + 1 rows.
        return resultList.size();
    }


    class ViewHolder extends RecyclerView.ViewHolder {
        private final LinearLayout llPaymentCard;
        private final RelativeLayout rlPaymentBooking;
        private final ImageView ivPaymentCardImage;
        private final TextView tvBookingPaymentType;
        private final View viewTop, viewBottam, viewLeft, viewRight;


        private ViewHolder(View itemView) {
            super(itemView);
            tvBookingPaymentType = itemView.findViewById(R.id.tvBookingPaymentType);
            viewTop = itemView.findViewById(R.id.viewTop);
            viewBottam = itemView.findViewById(R.id.viewBottam);
            viewLeft = itemView.findViewById(R.id.viewLeft);
            viewRight = itemView.findViewById(R.id.viewRight);
            ivPaymentCardImage = itemView.findViewById(R.id.ivPaymentCardImage);
            rlPaymentBooking = itemView.findViewById(R.id.rlPaymentBooking);
            llPaymentCard = itemView.findViewById(R.id.llPaymentCard);
        }
    }

    /**
     * Acts only on the request and result codes checked here. The result extra must be present, or
     * result is null and reading its card details fails.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode == 977 && resultCode == 2) {
            final JudoResult result = intent.getParcelableExtra("com.judopay.judokit.android.result");
            Customer customer = MyApplication.getInstance().getCustomer();
            customer.addCard(result.getCardDetails());
            // The card is added to the locally stored customer before the upload, so the local
            // copy holds it even if the upload does not finish.
            MyApplication.getInstance().updateCustomer(customer);
            ServerCallCardUpload serverCallCardUpload = new ServerCallCardUpload(context);
            // The rows are refreshed from the upload's callback, not right away.
            serverCallCardUpload.uploadCard(result, this::notifyDataSetChanged);
        }
    }

    /**
     * Position of the chosen row within the list passed to the constructor.
     */
    public int selectedPosition() {
        return cardSelected;
    }

    /**
     * Inserts before the last entry so the add row stays last. With [cash, card, add], the new
     * method goes to index 2, which gives [cash, card, new, add].
     */
    private void addPaymentMethod(PaymentMethod paymentMethod) {
        resultList.add(resultList.size() - 1, paymentMethod);
        notifyDataSetChanged();
    }
}
