/*
 * Resolves a content URI for album cover art, either for one album id or for the albums of a
 * playlist. Both public entry points reduce to a list of album id strings that findAlbumArtUri
 * queries in the media store. It returns the first album whose stored art file can be decoded. The
 * result is the string form of a media content URI, or null when nothing matches.
 */
package com.dradatro.android.media.albumart;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.util.ArrayList;

public class AlbumArtUtil {

    /**
     * Gets the album art URI for a playlist.
     */
    public static String getAlbumArtUriForPlaylist(Context c, long playlistId) {

        // Playlist id -1 gives null here, which findAlbumArtUri treats the same as an empty list.
        ArrayList<String> albumIds = getPlaylistAlbumIds(c, playlistId);

        return findAlbumArtUri(c, albumIds);
    }

    /**
     * Gets the album art URI for an album given the Id.
     */
    public static String getAlbumArtUriForAlbum(Context c, long albumId) {
        ArrayList<String> albumArrayList = new ArrayList<>();
        albumArrayList.add(String.valueOf(albumId));

        return findAlbumArtUri(c, albumArrayList);
    }

    private static String findAlbumArtUri(Context c, ArrayList<String> albumIds) {

        // no album ids means there is nothing to look up
        if (albumIds == null || albumIds.isEmpty()) {
            return null;
        }

        String[] ids = new String[albumIds.size()];
        albumIds.toArray(ids);

        // One placeholder is added per id, so three ids give "_id IN(?,?,?)", and the ids array
        // binds to them in the same order.
        String selection = "_id" + " IN(";

        for (int i = 0; i < albumIds.size(); i++) {
            if (i == albumIds.size() - 1) {
                selection += "?";
            } else {
                selection += "?,";
            }
        }

        selection = selection + ")";

        // No sort order is passed, so when several albums have art, the provider's default row
        // order picks the winner, not the playlist order.
        Cursor albumCursor = c
                .getContentResolver()
                .query(MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI,
                        new String[]{MediaStore.Audio.Albums.ALBUM_ART, MediaStore.Audio.Albums._ID},
                        selection, ids, null);

        if (albumCursor != null) {

            if (albumCursor.moveToFirst()) {

                BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
                // Only the bounds are decoded, so the file is checked without loading its pixels;
                // a failed decode leaves outWidth at -1.
                bitmapOptions.inJustDecodeBounds = true;

                do {

                    String filter = albumCursor.getString(0);

                    if (filter != null) {

                        BitmapFactory.decodeFile(new File(filter).getAbsolutePath(), bitmapOptions);

                        if (bitmapOptions.outWidth != -1) {
                            long albumId = albumCursor.getLong(1);
                            // Closed here because the early return skips the close after the loop.
                            albumCursor.close();
                            Uri artworkUri = Uri.parse("content://media/external/audio/albumart");
                            Uri imagePath = ContentUris.withAppendedId(artworkUri, albumId);
                            return imagePath.toString();
                        }
                    }
                } while (albumCursor.moveToNext());

            }

            albumCursor.close();
        }


        return null;

    }

    private static ArrayList<String> getPlaylistAlbumIds(Context c, long playlistId) {

        Cursor cursor = null;

        if (playlistId == -1) {
            return null;
        }

        try {

            Uri uri = MediaStore.Audio.Playlists.Members.getContentUri("external", playlistId);
            // Rows come in play_order, and an album is added once for each of its tracks in the
            // playlist.
            cursor = c.getContentResolver().query(uri, new String[]{MediaStore.Audio.Media.ALBUM_ID}, null, null, "play_order");

            ArrayList<String> albumIds = new ArrayList<>();

            // A null cursor yields an empty list rather than null.
            while (cursor != null && cursor.moveToNext()) {
                albumIds.add(String.valueOf(cursor.getLong(0)));
            }

            return albumIds;

        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

    }
}
