/*
 * Writes an Episode into a Bundle, flattens the Bundle into a Parcel and reads it back, then
 * checks that every field set beforehand returns unchanged. A Parcelable writes and reads its
 * fields in sequence, so two fields read in the wrong order would show up here as a mismatch.
 */
package app.model;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.os.Bundle;
import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The track handed between screens as a Parcelable keeps its fields in the parcel's order. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ParcelableModelsTest {

    @Test
    public void trackSurvivesParcelRoundTrip() {
        Episode track = new Episode();
        track.number = 42;
        track.count = 3;
        track.title = "Song";
        track.subtitle = "Artist";
        track.url = "https://server1.example/a.mp3";
        track.imageUrl = "https://server1.example/a.png";
        track.duration = "3:15";
        track.author = "Writer";
        track.rank = 7;
        track.state = 1;
        track.note = "note";

        Bundle extras = new Bundle();
        extras.putParcelable("track", track);
        Parcel parcel = Parcel.obtain();
        extras.writeToParcel(parcel, 0);
        // Rewinding to 0 is needed; otherwise reading would start at the end of the written data.
        parcel.setDataPosition(0);
        Bundle read = Bundle.CREATOR.createFromParcel(parcel);
        // The class loader has to be set before getParcelable, because a Bundle read from a parcel
        // unpacks its values lazily and needs a loader that can find Episode.
        read.setClassLoader(Episode.class.getClassLoader());
        parcel.recycle();

        Episode copy = read.getParcelable("track");
        assertEquals(42, copy.number);
        assertEquals(3, copy.count);
        assertEquals("Song", copy.title);
        assertEquals("Artist", copy.subtitle);
        assertEquals("https://server1.example/a.mp3", copy.url);
        assertEquals("https://server1.example/a.png", copy.imageUrl);
        assertEquals("3:15", copy.duration);
        assertEquals("Writer", copy.author);
        assertEquals(7, copy.rank);
        assertEquals(1, copy.state);
        assertEquals("note", copy.note);
        // isActive is checked on the copy after state was written as 1.
        assertEquals(true, copy.isActive());
    }
}
