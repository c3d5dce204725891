package com.dradatro.android.viewmodel;

public class GoProViewModel {
}
