/*
 * Gives the AR tracking screen typed access to the views of layout activity_ar and to its bound
 * ArViewModel. The static inflate and bind methods build or attach an instance through
 * ViewDataBinding. ActivityArBindingImpl implements setViewModel and the updates that copy model
 * values into the views. The view fields are assigned once in the constructor and never change
 * afterwards.
 */
package wizz.taxi.wizzcustomer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.ar.sceneform.ArSceneView;

import wizz.taxi.wizzcustomer.R;
import wizz.taxi.wizzcustomer.activity.artracking.ar.ArViewModel;
import wizz.taxi.wizzcustomer.activity.artracking.views.declination_control.TargetDeclinationLayout;
import wizz.taxi.wizzcustomer.activity.artracking.views.declination_control.TargetPropertiesLayout;

public abstract class ActivityArBinding extends ViewDataBinding {
  @NonNull
  public final ArSceneView arSceneView;

  @NonNull
  public final TargetDeclinationLayout declinationControl;

  @NonNull
  public final ImageView imgMapButton;

  @NonNull
  public final ImageView ivCar;

  @NonNull
  public final TargetPropertiesLayout targetPropertiesControl;

  @NonNull
  public final TextView tvAccuracy;

  @NonNull
  public final TextView tvCarNumber;

  @NonNull
  public final TextView tvDistance;

  @NonNull
  public final TextView tvDistanceTitle;

  @NonNull
  public final TextView tvDriverName;

  @NonNull
  public final TextView tvEta;

  @NonNull
  public final TextView tvEtaTitle;

  /**
   * Current view model, read by getViewModel and by the subclass when it rebinds; null until
   * setViewModel is called.
   */
  @Bindable
  protected ArViewModel mViewModel;

  /**
   * _localFieldCount is the number of observables the subclass can track; ActivityArBindingImpl
   * passes 4.
   */
  protected ActivityArBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ArSceneView arSceneView, TargetDeclinationLayout declinationControl, ImageView imgMapButton,
      ImageView ivCar, TargetPropertiesLayout targetPropertiesControl, TextView tvAccuracy,
      TextView tvCarNumber, TextView tvDistance, TextView tvDistanceTitle, TextView tvDriverName,
      TextView tvEta, TextView tvEtaTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.arSceneView = arSceneView;
    this.declinationControl = declinationControl;
    this.imgMapButton = imgMapButton;
    this.ivCar = ivCar;
    this.targetPropertiesControl = targetPropertiesControl;
    this.tvAccuracy = tvAccuracy;
    this.tvCarNumber = tvCarNumber;
    this.tvDistance = tvDistance;
    this.tvDistanceTitle = tvDistanceTitle;
    this.tvDriverName = tvDriverName;
    this.tvEta = tvEta;
    this.tvEtaTitle = tvEtaTitle;
  }

  /**
   * Implementations must store the model and schedule a rebind so that the views pick up its
   * values.
   */
  public abstract void setViewModel(@Nullable ArViewModel viewModel);

  @Nullable
  public ArViewModel getViewModel() {
    return mViewModel;
  }

  /**
   * Uses the default binding component; attachToRoot decides whether the inflated layout is added
   * to root.
   */
  @NonNull
  public static ActivityArBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityArBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityArBinding>inflateInternal(inflater, R.layout.activity_ar, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent and without attaching, so the caller must add the returned root view
   * itself.
   */
  @NonNull
  public static ActivityArBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityArBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityArBinding>inflateInternal(inflater, R.layout.activity_ar, null, false, component);
  }

  /**
   * Wraps an already inflated activity_ar view instead of inflating a new one.
   */
  public static ActivityArBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * The cast holds only for a view that was inflated from activity_ar.
   */
  @Deprecated
  public static ActivityArBinding bind(@NonNull View view, @Nullable Object component) {
    return (ActivityArBinding)bind(component, view, R.layout.activity_ar);
  }
}
