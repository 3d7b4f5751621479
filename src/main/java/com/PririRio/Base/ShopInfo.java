/*
 * Carries one purchase's goods id, order subject, amount and suggested currency. The constructor
 * sets all four fields, the getters only read them back, and no shown code changes them
 * afterwards.
 */
package com.PririRio.Base;

public class ShopInfo {
   private String _GoodsId;
   private String _OrderSubject;
   private double _Amount;
   private String _SuggestCurrency;

   public String GetGoodsId() {
      return this._GoodsId;
   }

   public String GetOrderSubject() {
      return this._OrderSubject;
   }

   public double GetAmount() {
      return this._Amount;
   }

   public String GetSuggestCurrency() {
      return this._SuggestCurrency;
   }

   public ShopInfo(String goodsId, String orderSubject, double amount, String suggestCurrency) {
      this._GoodsId = goodsId;
      this._OrderSubject = orderSubject;
      this._Amount = amount;
      this._SuggestCurrency = suggestCurrency;
   }
}
