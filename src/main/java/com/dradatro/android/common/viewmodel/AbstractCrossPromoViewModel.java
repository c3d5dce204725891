package com.dradatro.android.common.viewmodel;

public class AbstractCrossPromoViewModel {
}
