package com.jaldedex.whereismycar.Utilities;

public class StringSpliter {
    StringSpliter(){}

    public static String CarNumberTextSplitter(String _inputString){
        String holeString = "";
        char[] inpStringArray = _inputString.toCharArray();
        int carNumberPieceLocator=1;

        int i = 0;
        int startIndex=0;

        // Empty input throws here at index 0. After a matching prefix, startIndex holds the offset
        // of 6, so that substring calls still index the original text.
        if(inpStringArray[0] == '\u0627' && inpStringArray[1] =='\u064a'&& inpStringArray[2] =='\u0631'&& inpStringArray[3] =='\u0627'&& inpStringArray[4] =='\u0646'){
            inpStringArray=  _inputString.substring(6,_inputString.length()).toCharArray();
            startIndex = 6;
        }

        for (i=0;i<=inpStringArray.length-1;i++){
            //separate with ''-'
            if(inpStringArray[i]== '-'){
                {
                    if (startIndex!=i)
                    {
                        // This assigns rather than appends: everything collected so far is
                        // replaced by the raw original text before the dash. For example,
                        // "12X345-67", with X a letter in range, yields "12X345-", because 6 and 7
                        // arrive in piece 3 and are dropped.
                        holeString =_inputString.substring(startIndex, startIndex+i )+ "-";
                        carNumberPieceLocator = carNumberPieceLocator + 1;
                        continue;
                    }

                }
            }
            //iran code
            if(inpStringArray[i]>='0' && inpStringArray[i]<='9')
            {
                switch(carNumberPieceLocator){
                    case 4:{
                        {
                            holeString =holeString+ String.valueOf(inpStringArray[i]);
                            continue;
                        }
                    }
                    case 2:{{
                        holeString =holeString+ String.valueOf(inpStringArray[i]);
                        //exeption fo 2 parameter
                        if(inpStringArray[i+1]>='\u0627' && inpStringArray[i+1]<='\u064a')
                        {
                            carNumberPieceLocator=carNumberPieceLocator+1;
                        }
                        continue;
                    }
                    }
                }
            }

            //one char
            if(inpStringArray[i]>='\u0627' && inpStringArray[i]<='\u064a')
            {
                holeString =holeString+ String.valueOf(inpStringArray[i]);
                //exeption fo 2 parameter and iran code
                if(inpStringArray[i+1]>='0' && inpStringArray[i+1]<='9')
                {
                    carNumberPieceLocator=carNumberPieceLocator+1;
                }
            }


        }
        return holeString;
    }

}
