package com.valnero.lpa.ui.ui.homeui.home;

import androidx.lifecycle.ViewModel;

/**
 * The home screen's ViewModel. BaseHomeFragment creates it and keeps its list in the fragment,
 * so it holds nothing.
 */
public class HomeViewModel extends ViewModel {
}
