package com.dradatro.android.common.viewmodel.converter;

public class HEIGHTFORMAT {
}
