package androidx.databinding;

/**
 * The component handed to bindings (normally generated into the app). The app's bindings use no
 * instance binding adapters, so it declares no getters.
 */
public interface DataBindingComponent {
}
