/*
 * Holds the result of a sign-in: an int status, a link for points, and a nested Tip with display
 * strings. Tip is an inner, non-static class, so each Tip needs an enclosing SigninBean and holds
 * a reference to it. Serializing a Tip therefore also serializes that outer bean.
 */
package com.dortefen.jiazheng.bean;

import java.io.Serializable;

public class SigninBean implements Serializable {
	
    private Tip tip;

    /**
     * A primitive int, so it reads 0 until set and can never be null.
     */
    private int status;

    private String integralUrl;

    
	public String getIntegralUrl() {
		return integralUrl;
	}

	public void setIntegralUrl(String integralUrl) {
		this.integralUrl = integralUrl;
	}

	public void setStatus(int status) {
         this.status = status;
     }
     public int getStatus() {
         return this.status;
     }

    public void setTip(Tip tip) {
         this.tip = tip;
     }
     public Tip getTip() {
         return this.tip;
     }

	/**
	 * Because Tip is not static, a Tip can be created only from a SigninBean instance, for example
	 * outer.new Tip().
	 */
	public class Tip  implements Serializable {
	     private String rptTitle;

         private String title;

	     private String todayadd;

         private String scoreCenterTip;

         private String contTip;

         public void setRptTitle(String rptTitle) {
	         this.rptTitle = rptTitle;
	     }
	     public String getRptTitle() {
	         return this.rptTitle;
	     }

         public void setScoreCenterTip(String scoreCenterTip) {
             this.scoreCenterTip = scoreCenterTip;
         }
         public String getScoreCenterTip() {
             return this.scoreCenterTip;
         }
         
	     public void setTodayadd(String todayadd) {
	         this.todayadd = todayadd;
	     }
	     public String getTodayadd() {
	         return this.todayadd;
	     }

         public void setTitle(String title) {
             this.title = title;
         }
         public String getTitle() {
             return this.title;
         }

         public String getContTip(){return contTip;}
         public void setContTip(String contTip){this.contTip=contTip;}
	}


	

}
