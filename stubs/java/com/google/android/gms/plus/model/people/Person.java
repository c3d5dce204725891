// Stand-in for Google Play services plus (com.google.android.gms.plus.model.people.Person).
package com.google.android.gms.plus.model.people;

public interface Person {
    String getId();

    String getBirthday();

    boolean hasImage();

    Image getImage();

    interface Image {
        String getUrl();
    }
}
