/*
 * Holds one tag=value message in a reusable buffer and reads or rewrites a single field's value by
 * tag, with helpers for the CLOrdId, TransactTime and TargetCompId tags. Each read or write first
 * calls setIndexes, which stores the value's bounds in instance fields that getField or setField
 * then uses at once, so one instance should serve one call sequence at a time. It also converts
 * numeric CLOrdIds to and from a letters-plus-digits form, apart from the buffer.
 */
package com.brirador.utils;

public class FixStringUtilWrapper {
    /**
     * setFixString clears this buffer in place, and setField edits it, so later reads see the
     * rewritten value.
     */
    StringBuffer fixMessageBuffer = new StringBuffer();
    String delimiter;
    
    String targetCompIdTag = "56=";
    String CLOrdIdTag = "11=";
    String transactTimeTag = "60=";

    //Pieces
    int startValuePairIndex;
    /**
     * Bounds set by setIndexes: start is the first character after the tag, end is the next
     * delimiter; a setField that changes a value's length moves later fields, so they are
     * recomputed on every call.
     */
    int startFieldIndex;
    int endIndex;
    
    public FixStringUtilWrapper(String delimiter){
        this.delimiter = delimiter;
    }
    public void setFixString(String fixMessage){
        fixMessageBuffer.delete(0,fixMessageBuffer.length());
        fixMessageBuffer.append(fixMessage);
    }
    
    public String getFixString(){
        return fixMessageBuffer.toString();
    }

    public String getField(String tag){
        setIndexes(tag);
        return (fixMessageBuffer.substring(startFieldIndex,endIndex));
    }
    public void setField(String tag,String newVal){
        setIndexes(tag);
        fixMessageBuffer.replace(startFieldIndex,endIndex,newVal);
    }
    /**
     * Uses the first field whose whole tag matches. The tag must be present and its value must be
     * followed by the delimiter.
     */
    protected void setIndexes(String tag){
        // Searching for delimiter plus tag keeps a short tag such as 11= from matching inside
        // 111=; only a field at offset 0 has no delimiter before it. With |35=D|11=3258375|,
        // getField("11=") yields 3258375.
        startFieldIndex = fixMessageBuffer.indexOf(tag) == 0 ? 0
                : fixMessageBuffer.indexOf(delimiter + tag) + delimiter.length();
        startFieldIndex += tag.length();
        endIndex = fixMessageBuffer.indexOf(delimiter, startFieldIndex);
    }

    /**
     * Converts a numeric CLOrdId into the three-letter plus four-digit form.
     */
    public String getNYSECLOrdId(String CLOrdId){
        // Throws NumberFormatException for non-digit input or values beyond int range.
        int clOrdIdInt = Integer.parseInt(CLOrdId);
        StringBuffer newCLOrdId = new StringBuffer();
        String numberPiece = CLOrdId;
        int alphaPieceInt, first, second, third;

        // Example 152930580: the last four digits 0580 become the number piece and 15293 the alpha
        // piece, split base 26 into 22, 16 and 5, giving WQF 0580.
        if(clOrdIdInt >= 10000){
            StringBuffer cl = new StringBuffer(CLOrdId);
            numberPiece = cl.substring(cl.length()-4);
            alphaPieceInt = clOrdIdInt/10000;
            first = alphaPieceInt/(26 * 26);
            alphaPieceInt = alphaPieceInt%(26*26);
            second = alphaPieceInt/26;
            third = alphaPieceInt%26;
        }
        else{
            // Below 10000 the letters are AAA and the whole input, zero-padded, is the number
            // piece, so 42 becomes AAA 0042.
            first = second = third = 0;
        }

        newCLOrdId.append((char)(first + 65));
        newCLOrdId.append((char)(second + 65));
        newCLOrdId.append((char)(third + 65));


        //add leading zeros for the numberpiece
        if(numberPiece.length() < 4){
            int numZeros = 4 - numberPiece.length();
            StringBuffer tempBuff = new StringBuffer(numberPiece);
            for (int i=0;i<numZeros;i++){
                tempBuff.insert(0,"0");
            }
            numberPiece = tempBuff.toString();
        }
        newCLOrdId.append(" ");
        newCLOrdId.append(numberPiece);
        return newCLOrdId.toString();
    }
    
    /**
     * Converts a three-letter plus digits CLOrdId back into the numeric form.
     */
     public String getInternalCLOrdId(String correctCLId){
          StringBuffer tempBuff = new StringBuffer(correctCLId);
          // Expects a space between the letters and the digits; everything after it is appended
          // unchanged.
          int pos = tempBuff.indexOf(" ");

          String numPiece = tempBuff.substring(pos+1);
          tempBuff.delete(pos,tempBuff.length());
          String alphaPiece = tempBuff.toString();
          alphaPiece = convertAlphaPiece(alphaPiece);

          StringBuffer numericCLOrdId = new StringBuffer();
          numericCLOrdId.append(alphaPiece);
          numericCLOrdId.append(numPiece);
          return numericCLOrdId.toString();
     }
     
     protected String convertAlphaPiece(String alphaPiece) {
          int val = 0;
          for(int i=0;i<alphaPiece.length();i++){
               // Weights the letters 676, 26 and 1 from the left: WQF gives 22*676+16*26+5 =
               // 15293, and getInternalCLOrdId appends 0580 to return 152930580.
               val += (alphaPiece.charAt(i)-65) * Math.pow(26,2-i);
          }
          return Integer.toString(val);
     }

     
     

     public String getCLOrdId() {
          return getField(CLOrdIdTag);
     }
     
     public void setCLOrdId(String clOrdId) {
          setField(CLOrdIdTag, clOrdId);
     }

     public String getTransactTime() {
          return getField(transactTimeTag);
     }
     
     public void setTransactTime(String transactTime) {
          setField(transactTimeTag, transactTime);
     }

     public String getTargetCompId() {
          return getField(targetCompIdTag);
     }
     
     public void setTargetCompId(String targetCompId) {
          setField(targetCompIdTag, targetCompId);
     }
	
	public static void main(String args[]){
		FixStringUtilWrapper fixUtils = new FixStringUtilWrapper("|");
		fixUtils.setFixString("8=FIX.4.1|9=0202|35=D|34=20|49=SENDERCO|56=AURORASELL|52=20030827-15:52:20|50=trader1|57=simulator|15=USD|110=0|11=3258375|111=0|44=35.0|81=0|63=0|59=0|58=SENDERCOTranslator|55=QQQ|54=1|47=A|40=2|38=1000|22=1|21=3|1=16001|10=069|");
		System.out.println("geting the clordId : ");
		String clOrdId = "152930580";
		
		System.out.println("CLOrdId = " + clOrdId);
		String NYSE_CLORDID = fixUtils.getNYSECLOrdId(clOrdId);
		System.out.println("which translates to :" + NYSE_CLORDID);
		String INTERNAL_CLORDID = fixUtils.getInternalCLOrdId(NYSE_CLORDID);
		System.out.println("and now back to internal : " + INTERNAL_CLORDID);
	}

}
