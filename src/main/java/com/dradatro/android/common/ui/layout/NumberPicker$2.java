package com.dradatro.android.common.ui.layout;

import android.util.FloatMath;

class NumberPicker$2 implements Runnable {
    final NumberPicker picker;

    NumberPicker$2(NumberPicker numberPicker) {
        this.picker = numberPicker;
    }

    /**
     * Snaps to the next multiple of bigStep, then reposts itself after speed ms until both flags
     * clear. With bigStep 5, 7 goes up to 10 and down to 5, since ceil(7/5) * 5 - 5 = 5.
     */
    @Override
    public void run() {
        int newTime;
        if (this.picker.incrementing) {
            newTime = this.picker.current / this.picker.bigStep;
            NumberPicker.changeCurrent(this.picker, (newTime * this.picker.bigStep) + this.picker.bigStep, this.picker.slideInUp, this.picker.slideOutUp);
            this.picker.handler.postDelayed(this, this.picker.speed);
        } else if (this.picker.decrementing) {
            newTime = (int) FloatMath.ceil(((float) this.picker.current) / ((float) this.picker.bigStep));
            NumberPicker.changeCurrent(this.picker, (newTime * this.picker.bigStep) - this.picker.bigStep, this.picker.slideInUp, this.picker.slideOutUp);
            this.picker.handler.postDelayed(this, this.picker.speed);
        }
    }
}
