package com.dradatro.android.viewmodel.converter;

public class ELEVATIONFORMAT {
}
