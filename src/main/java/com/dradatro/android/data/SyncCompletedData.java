package com.dradatro.android.data;

public class SyncCompletedData {
}
