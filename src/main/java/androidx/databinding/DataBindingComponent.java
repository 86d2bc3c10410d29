package androidx.databinding;

/**
 * The binding component type the data-binding compiler writes for an app. The app's bindings use
 * no instance binding adapters, so it has no members.
 */
public interface DataBindingComponent {
}
