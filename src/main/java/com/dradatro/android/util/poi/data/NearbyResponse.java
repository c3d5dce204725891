package com.dradatro.android.util.poi.data;

import java.util.ArrayList;
import java.util.List;

/**
 * Answer of a places search near a point: the places found, nearest first.
 */
public class NearbyResponse {

    public List<Result> results = new ArrayList<>();
    public String status;
}
