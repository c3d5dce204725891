package com.dradatro.android.common.ui.fragments;

import android.app.DatePickerDialog;
import android.support.v4.app.Fragment;

import at.dradatro.server.comm.resources.data.auth.RegisterUserRequest;

/**
 * The form of the registration screen: it checks and hands out what the user entered and can be
 * filled from a request (e.g. one made from a social login's profile). The form picks the birthday
 * in a date dialog, which reports to it.
 * <p>
 * The two forms name some getters differently (getFirstName2 and getFirstName3 ...); each name
 * falls back to the other, so a form overrides one of them and the screen may call either.
 */
public abstract class BaseRegistrationFragment extends Fragment implements DatePickerDialog.OnDateSetListener
{
    /** Puts the request's user data and the avatar into the form. */
    public abstract void fillFromRequest(RegisterUserRequest request, String avatarUrl);

    /** The request the form was filled from, or null. */
    public abstract RegisterUserRequest getRegisterRequest();

    public abstract String getEmail();

    public abstract String getPassword();

    public abstract long getBirthdayMillis();

    /** Path of the avatar picture chosen, or null. */
    public abstract String getAvatarFilePath();

    public String getFirstName2()
    {
        return getFirstName3();
    }

    public String getFirstName3()
    {
        return null;
    }

    public String getLastName2()
    {
        return getLastName3();
    }

    public String getLastName3()
    {
        return null;
    }

    /** The gender code ("M" or "F"), null when none is chosen. */
    public String getGender2()
    {
        return getGenderCode();
    }

    public String getGenderCode()
    {
        return null;
    }

    /** Checks every field and marks the wrong ones; true when all are valid. */
    public boolean validate()
    {
        return validateAll();
    }

    public boolean validateAll()
    {
        return true;
    }
}
