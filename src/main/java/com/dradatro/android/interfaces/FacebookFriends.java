/*
 * Holds a friend list in a field named data that the contacts getter and setter expose directly,
 * without copying.
 */
package com.dradatro.android.interfaces;

import com.dradatro.android.common.facebook.FacebookContact;

import java.util.ArrayList;

public class FacebookFriends {

   private ArrayList<FacebookContact> data;


   public ArrayList<FacebookContact> getContacts() {
      return this.data;
   }


   public void setContacts(ArrayList<FacebookContact> data) {
      this.data = data;
   }
}
