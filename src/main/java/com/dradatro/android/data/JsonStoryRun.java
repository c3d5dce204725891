package com.dradatro.android.data;

import java.util.ArrayList;
import java.util.List;

/**
 * One story run of the metadata feed; fields the feed omits stay null. Dates are "yyyy-MM-dd".
 */
public class JsonStoryRun {

    public String storyRunKey;
    public String genreKey;
    public String soundProducer;
    public String storyWriter;
    public Integer duration;
    public Integer sortOrder;
    public Boolean purchasable;
    public Boolean isNew;
    public String availableUntil;
    public String releaseDate;
    public List<JsonStoryRunItem> items = new ArrayList<>();
}
