// Stand-in for the data binding runtime's component interface (the app declares no binding adapters).
package android.databinding;

public interface DataBindingComponent {
}
