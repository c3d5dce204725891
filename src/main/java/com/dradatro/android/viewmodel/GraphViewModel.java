/*
 * Holds the samples of one session as five observable lists (GPS, altitude, heart rate, speed and
 * bike data), with an available flag and a checked flag for each of the four lists other than GPS.
 * Each of those four lists gets a one-time observer: the first change that leaves it non-empty
 * sets both of its flags to true and then detaches, so later changes never touch the flags. reset
 * empties the lists only.
 */
package com.dradatro.android.viewmodel;

import com.dradatro.android.data.AltitudeData;
import com.dradatro.android.data.SessionGpsData;
import com.dradatro.android.data.SpeedData;
import com.dradatro.android.sensor.cadence.data.BikeDataNew;
import com.dradatro.android.sensor.heartrate.data.HeartRateDataNew;

import minezo.binding.CollectionChangedEventArg;
import minezo.binding.CollectionObserver;
import minezo.binding.IObservableCollection;
import minezo.binding.Observable;
import minezo.binding.collections.ArrayListObservable;

import java.util.Collection;

public class GraphViewModel {

    public final ArrayListObservable<SessionGpsData> gpsTrace;
    public final ArrayListObservable<AltitudeData> altitudeTrace;
    public final ArrayListObservable<HeartRateDataNew> heartRateTrace;
    public final ArrayListObservable<SpeedData> speedTrace;
    public final ArrayListObservable<BikeDataNew> bikeTrace;

    public final Observable<Boolean> isAltitudeAvailable;
    public final Observable<Boolean> isHRAvailable;
    public final Observable<Boolean> isSpeedAvailable;
    public final Observable<Boolean> isCadenceAvailable;

    public final Observable<Boolean> isAltitudeChecked;
    public final Observable<Boolean> isHRChecked;
    public final Observable<Boolean> isSpeedChecked;
    public final Observable<Boolean> isCadenceChecked;

    public GraphViewModel() {
        gpsTrace = new ArrayListObservable<SessionGpsData>(SessionGpsData.class);
        isAltitudeAvailable = new Observable<Boolean>(Boolean.class, false);
        isHRAvailable = new Observable<Boolean>(Boolean.class, false);

        heartRateTrace = new ArrayListObservable<HeartRateDataNew>(HeartRateDataNew.class);
        // The observers read isHRChecked and the other checked flags when a change arrives, not
        // when they are created, which lets those flags be built at the end of the constructor.
        heartRateTrace.subscribe(new CollectionObserver() {
            @Override
            public void onCollectionChanged(IObservableCollection<?> collection, CollectionChangedEventArg arg, Collection<Object> newItems) {
                if (collection.size() > 0) {
                    isHRAvailable.set(true);
                    // Detaching here means only the first sample sets the flags; a checked flag
                    // turned off later is not turned back on by further samples, and clearing the
                    // list does not set available back to false.
                    heartRateTrace.unsubscribe(this);
                    isHRChecked.set(true);
                }
            }
        });

        isCadenceAvailable = new Observable<Boolean>(Boolean.class, false);

        // Bike data drives the cadence flags.
        bikeTrace = new ArrayListObservable<BikeDataNew>(BikeDataNew.class);
        bikeTrace.subscribe(new CollectionObserver() {
            @Override
            public void onCollectionChanged(IObservableCollection<?> collection, CollectionChangedEventArg arg, Collection<Object> newItems) {
                if (collection.size() > 0) {
                    isCadenceAvailable.set(true);
                    bikeTrace.unsubscribe(this);
                    isCadenceChecked.set(true);
                }
            }
        });


        isSpeedAvailable = new Observable<Boolean>(Boolean.class, false);
        speedTrace = new ArrayListObservable<SpeedData>(SpeedData.class);
        speedTrace.subscribe(new CollectionObserver() {
            @Override
            public void onCollectionChanged(IObservableCollection<?> collection, CollectionChangedEventArg arg, Collection<Object> newItems) {
                if(collection.size()>0) {
                    isSpeedAvailable.set(true);
                    speedTrace.unsubscribe(this);
                    isSpeedChecked.set(true);
                }
            }
        });
        altitudeTrace = new ArrayListObservable<AltitudeData>(AltitudeData.class);
        altitudeTrace.subscribe(new CollectionObserver() {


            @Override
            public void onCollectionChanged(IObservableCollection<?> collection, CollectionChangedEventArg arg, Collection<Object> newItems) {
                if(collection.size()>0) {
                    isAltitudeAvailable.set(true);
                   altitudeTrace.unsubscribe(this);
                    isAltitudeChecked.set(true);
                }
            }
        });

        // All four checked flags start false and become true only through the observers above.
        isSpeedChecked = new Observable<Boolean>(Boolean.class, false);
        isHRChecked = new Observable<Boolean>(Boolean.class, false);
        isAltitudeChecked = new Observable<Boolean>(Boolean.class, false);
        isCadenceChecked = new Observable<Boolean>(Boolean.class, false);
    }


	/**
	 * Clears all five lists but leaves every available and checked flag as it is, and does not
	 * reattach the observers, so after a reset a refilled list does not set the flags again.
	 */
	public void reset() {
		gpsTrace.clear();
		
		heartRateTrace.clear();
		speedTrace.clear();
		altitudeTrace.clear();
		bikeTrace.clear();
	}
}
