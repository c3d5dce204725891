/*
 * Holds one instance of each of the four registration step models; Registration4ViewModel reads
 * the earlier steps through the shared ViewModel that returns this object.
 */
package com.dradatro.android.common.viewmodel;

public class RegistrationViewModel {

	private Registration1ViewModel registration1ViewModel = new Registration1ViewModel();
	private Registration2ViewModel registration2ViewModel = new Registration2ViewModel();
	private Registration3ViewModel registration3ViewModel = new Registration3ViewModel();
	private Registration4ViewModel registration4ViewModel = new Registration4ViewModel();

	/**
	 * Forwards to step four, whose metric stays null until a setter runs.
	 */
	public void setMetric(boolean m) {
	    registration4ViewModel.setMetric(m);
	}

	public Registration1ViewModel getRegistration1ViewModel() {
		return registration1ViewModel;
	}

	public Registration2ViewModel getRegistration2ViewModel() {
		return registration2ViewModel;
	}

	public Registration3ViewModel getRegistration3ViewModel() {
		return registration3ViewModel;
	}

	public Registration4ViewModel getRegistration4ViewModel() {
		return registration4ViewModel;
	}
}
