/*
 * Task whose start and stop hooks both do nothing.
 */
package com.apptimize;

public class EmptyTask extends AbstractTask {
     @Override
     public void onStart() {}

     @Override
     public void onStop() {}
}
