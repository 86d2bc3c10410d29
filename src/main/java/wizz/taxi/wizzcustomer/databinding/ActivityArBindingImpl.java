/*
 * Keeps the AR screen's views in step with its ArViewModel. It watches four observable fields of
 * the model (distance, car, eta, accuracy) and copies their values into five views. Each change
 * sets a bit in mDirtyFlags and asks for a rebind. executeBindings later takes and clears the
 * bits, re-reads only the fields whose bits are set, moves its listeners onto the current field
 * objects and writes the new values into the views. After construction, setViewModel,
 * invalidateAll and the four field callbacks set bits, and executeBindings clears them.
 */
package wizz.taxi.wizzcustomer.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import wizz.taxi.wizzcustomer.BR;
import wizz.taxi.wizzcustomer.R;

public class ActivityArBindingImpl extends ActivityArBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Views that are only referenced, not bound to an expression, get slots 7 to 12 of the
        // bindings array; slots 0 to 6 hold the root and the views with bound values.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.arSceneView, 7);
        sViewsWithIds.put(R.id.declinationControl, 8);
        sViewsWithIds.put(R.id.targetPropertiesControl, 9);
        sViewsWithIds.put(R.id.tvEtaTitle, 10);
        sViewsWithIds.put(R.id.tvDistanceTitle, 11);
        sViewsWithIds.put(R.id.imgMapButton, 12);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public ActivityArBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 13 slots: the root at 0, the bound views at 1 to 6 and the id-only views at 7 to 12.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds));
    }
    private ActivityArBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 4 local observables, one for each watched ArViewModel field, at the registration ids 0
        // to 3 that updateRegistration and onFieldChange use.
        super(bindingComponent, root, 4
            , (com.google.ar.sceneform.ArSceneView) bindings[7]
            , (wizz.taxi.wizzcustomer.activity.artracking.views.declination_control.TargetDeclinationLayout) bindings[8]
            , (android.widget.ImageView) bindings[12]
            , (android.widget.ImageView) bindings[3]
            , (wizz.taxi.wizzcustomer.activity.artracking.views.declination_control.TargetPropertiesLayout) bindings[9]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[11]
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[10]
            );
        // Each bound view's tag is set to null once the view has been mapped, and setRootTag then
        // stores this binding on the root view.
        this.ivCar.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.tvAccuracy.setTag(null);
        this.tvCarNumber.setTag(null);
        this.tvDistance.setTag(null);
        this.tvDriverName.setTag(null);
        this.tvEta.setTag(null);
        setRootTag(root);
        // Leaves only the invalidate bit set, so the first executeBindings reads every field.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs, because bit 5 alone already falls within every mask in
                // executeBindings, so all views are refreshed; e.g. 0x20 & 0x31 is 0x20.
                mDirtyFlags = 0x20L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // True while any change is recorded that executeBindings has not yet consumed.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Returns false for any other variable id, telling the caller this binding has no such
        // variable.
        boolean variableSet = true;
        // 1: viewModel variable id
        if (1 == variableId) {
            setViewModel((wizz.taxi.wizzcustomer.activity.artracking.ar.ArViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(@Nullable wizz.taxi.wizzcustomer.activity.artracking.ar.ArViewModel ViewModel) {
        // Bit 4 means the model object itself changed, which makes all four field blocks in
        // executeBindings re-read, since each of their masks includes 0x10.
        // notifyPropertyChanged(1) tells observers of this binding's viewModel property.
        this.mViewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot passed to updateRegistration: 0 distance, 1 car, 2 eta, 3
        // accuracy. Returning true makes the base class schedule a rebind, and unknown ids return
        // false.
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelDistanceField((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 1 :
                return onChangeViewModelCarField((androidx.databinding.ObservableField<wizz.taxi.wizzcustomer.activity.artracking.entity.Car>) object, fieldId);
            case 2 :
                return onChangeViewModelEtaField((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 3 :
                return onChangeViewModelAccuracyField((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModelDistanceField(androidx.databinding.ObservableField<java.lang.String> ViewModelDistanceField, int fieldId) {
        // Only a whole-value change (BR._all) of the field counts; a change reported for a single
        // property id is ignored and returns false.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelCarField(androidx.databinding.ObservableField<wizz.taxi.wizzcustomer.activity.artracking.entity.Car> ViewModelCarField, int fieldId) {
        // Same rule as the distance field, recording bit 1; a change inside the Car object that is
        // not reported as BR._all does not refresh the car views.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelEtaField(androidx.databinding.ObservableField<java.lang.String> ViewModelEtaField, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelAccuracyField(androidx.databinding.ObservableField<java.lang.String> ViewModelAccuracyField, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // Flags are copied and cleared inside the lock, so a change that arrives while the views
        // are being written sets new bits and schedules another pass instead of being lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String viewModelDistanceFieldGet = null;
        // Read once into a local, so a concurrent setViewModel does not swap the model in the
        // middle of this pass.
        wizz.taxi.wizzcustomer.activity.artracking.ar.ArViewModel viewModel = mViewModel;
        android.graphics.drawable.Drawable viewModelCarFieldCarImage = null;
        java.lang.String viewModelEtaFieldGet = null;
        wizz.taxi.wizzcustomer.activity.artracking.entity.Car viewModelCarFieldGet = null;
        androidx.databinding.ObservableField<java.lang.String> viewModelDistanceField = null;
        java.lang.String viewModelCarFieldDriverName = null;
        java.lang.String viewModelCarFieldCarNumber = null;
        androidx.databinding.ObservableField<wizz.taxi.wizzcustomer.activity.artracking.entity.Car> viewModelCarField = null;
        java.lang.String viewModelAccuracyFieldGet = null;
        androidx.databinding.ObservableField<java.lang.String> viewModelEtaField = null;
        androidx.databinding.ObservableField<java.lang.String> viewModelAccuracyField = null;

        // 0x3f covers all six bits. Each block below uses its field's bit plus 0x30 (model
        // replaced or full invalidate), e.g. 0x31 for distance, so a lone eta change (0x4)
        // re-reads only eta.
        if ((dirtyFlags & 0x3fL) != 0) {


                if ((dirtyFlags & 0x31L) != 0) {

                        if (viewModel != null) {
                            // read viewModel.distance
                            viewModelDistanceField = viewModel.getDistanceField();
                        }
                        // Moves the listener for slot 0 onto the current field object and drops it
                        // from any previous one; with a null model the field is null and the slot
                        // is left unregistered.
                        updateRegistration(0, viewModelDistanceField);


                        if ((dirtyFlags & 0x31L) != 0) {

                                if (viewModelDistanceField != null) {
                                    // read viewModel.distance.get()
                                    viewModelDistanceFieldGet = viewModelDistanceField.get();
                                }
                        }
                }


                if ((dirtyFlags & 0x32L) != 0) {

                        if (viewModel != null) {
                            // read viewModel.car
                            viewModelCarField = viewModel.getCarField();
                        }
                        updateRegistration(1, viewModelCarField);


                        if ((dirtyFlags & 0x32L) != 0) {

                                if (viewModelCarField != null) {
                                    // read viewModel.car.get()
                                    viewModelCarFieldGet = viewModelCarField.get();
                                }


                                if ((dirtyFlags & 0x32L) != 0) {

                                        // Driver name, car number and image come from one Car
                                        // object; when the model, the field or the car is null,
                                        // all three stay null and the views are cleared below.
                                        if (viewModelCarFieldGet != null) {
                                            // read viewModel.car.get().driverName
                                            viewModelCarFieldDriverName = viewModelCarFieldGet.getDriverName();
                                            // read viewModel.car.get().carNumber
                                            viewModelCarFieldCarNumber = viewModelCarFieldGet.getCarNumber();
                                            // read viewModel.car.get().carImage
                                            viewModelCarFieldCarImage = viewModelCarFieldGet.getCarImage();
                                        }
                                }
                        }
                }


                if ((dirtyFlags & 0x34L) != 0) {

                        if (viewModel != null) {
                            // read viewModel.eta
                            viewModelEtaField = viewModel.getEtaField();
                        }
                        updateRegistration(2, viewModelEtaField);


                        if ((dirtyFlags & 0x34L) != 0) {

                                if (viewModelEtaField != null) {
                                    // read viewModel.eta.get()
                                    viewModelEtaFieldGet = viewModelEtaField.get();
                                }
                        }
                }


                if ((dirtyFlags & 0x38L) != 0) {

                        if (viewModel != null) {
                            // read viewModel.accuracy
                            viewModelAccuracyField = viewModel.getAccuracyField();
                        }
                        updateRegistration(3, viewModelAccuracyField);


                        if ((dirtyFlags & 0x38L) != 0) {

                                if (viewModelAccuracyField != null) {
                                    // read viewModel.accuracy.get()
                                    viewModelAccuracyFieldGet = viewModelAccuracyField.get();
                                }
                        }
                }
        }
        // Views are written after all reads, each group under the same mask that read its values,
        // so a view is touched only when its source could have changed.
        if ((dirtyFlags & 0x32L) != 0) {

            androidx.databinding.adapters.ImageViewBindingAdapter.setImageDrawable(this.ivCar, viewModelCarFieldCarImage);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvCarNumber, viewModelCarFieldCarNumber);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvDriverName, viewModelCarFieldDriverName);
        }
        if ((dirtyFlags & 0x38L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvAccuracy, viewModelAccuracyFieldGet);
        }
        if ((dirtyFlags & 0x31L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvDistance, viewModelDistanceFieldGet);
        }
        if ((dirtyFlags & 0x34L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvEta, viewModelEtaFieldGet);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModel.distance
        flag 1 (0x2L): viewModel.car
        flag 2 (0x4L): viewModel.eta
        flag 3 (0x8L): viewModel.accuracy
        flag 4 (0x10L): viewModel
        flag 5 (0x20L): null
    flag mapping end*/
}
