package com.dradatro.android.viewmodel;

public class StatisticsViewModel {
}
