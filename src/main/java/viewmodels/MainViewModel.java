package viewmodels;

import androidx.lifecycle.ViewModel;

/**
 * MainActivity's view model. MainActivity only creates it (through ViewModelProvider, so the same
 * instance survives configuration changes); it holds no state yet.
 */
public final class MainViewModel extends ViewModel {
}
