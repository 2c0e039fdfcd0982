/*
 * An Activity whose onCreate only calls super and sets no layout. sumtest always returns 17, from
 * 9 plus 8.
 */
package com.jaldedex.whereismycar.MyTracker;

import android.app.Activity;
import android.os.Bundle;


public class OtherFunction extends Activity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    public short sumtest( )
   {
       short a=9;
       short b=8;

      return  (short) (a+b);
   }



}
