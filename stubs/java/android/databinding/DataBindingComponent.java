/* Stand-in for the DataBindingComponent interface that Android's data binding compiler generates
 * (android.databinding; no registry serves it and no binding compiler runs in this build). The app
 * declares no instance binding adapters, so it has no members. */
package android.databinding;

public interface DataBindingComponent {
}
