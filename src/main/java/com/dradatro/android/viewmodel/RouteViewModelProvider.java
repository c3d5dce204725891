package com.dradatro.android.viewmodel;

public interface RouteViewModelProvider {
}
