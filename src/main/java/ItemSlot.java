/*
 * Holds one item instance with its template, upgrade, lock, expiry and prices. It offers checks on
 * type and typeUI groups, the upgrade cap for the template's level band, and two ways of
 * formatting expireTime.
 */
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;
import java.util.Vector;

import javax.microedition.lcdui.Image;

public final class ItemSlot {
   public int slotIndex;
   public ItemTemplate template;
   public int posX;
   public int posY;
   public int quantity;
   /**
    * The code read by the isKind checks. EquipAction sets it to 3 on split results.
    */
   public int typeUI;
   public boolean isLocked;
   public int rank;
   public int level;
   /**
    * Zero or below means permanent in both formatters; EquipAction gives split results -1.
    */
   public long expireTime;
   public Vector options;
   public int index;
   public boolean selected;
   public Inventory owner;
   public Image icon;
   /**
    * EquipAction sums this many entries of a bonus table, so it must not exceed that table's
    * length.
    */
   public int upgrade;
   public int weight;
   public int durability;
   public int bonus;
   public int tier;
   public int grade;
   public boolean isExpires;
   public int buyPrice;
   public int yenPrice;
   public int luongPrice;
   public int sellPrice;

   /**
    * True for template types 0 to 15. EquipAction requires this before an item can be split.
    */
   public final boolean hasOptions() {
      return this.template.type >= 0 && this.template.type <= 15;
   }

   /**
    * Reads expireTime as epoch milliseconds shown in GMT+7 as day/month/year hour h minute '. No
    * field is zero-padded, so 9:05 prints as 9h5'.
    */
   public final String formatDate() {
      if (this.expireTime <= 0L) {
         return "vĩnh viễn";
      } else {
         Calendar calendar;
         (calendar = Calendar.getInstance()).setTimeZone(TimeZone.getTimeZone("GMT+7"));
         calendar.setTime(new Date(this.expireTime));
         int hour = calendar.get(Calendar.HOUR_OF_DAY);
         int minute = calendar.get(Calendar.MINUTE);
         int day = calendar.get(Calendar.DAY_OF_MONTH);
         int month = calendar.get(Calendar.MONTH) + 1;
         int year = calendar.get(Calendar.YEAR);
         return (new StringBuffer(String.valueOf(day))).append("/").append(month).append("/").append(year).append(" ").append(hour).append("h").append(minute).append("'").toString();
      }
   }

   /**
    * Reads expireTime as a length in milliseconds and uses the largest whole unit: 30 days, 7
    * days, a day, an hour or a minute. For example, 90000000 ms is 90000 s, which gives 1 day.
    * Anything under 60 seconds yields an empty string.
    */
   public final String formatTimeLeft() {
      if (this.expireTime <= 0L) {
         return "vĩnh viễn";
      } else if (this.expireTime / 1000L >= 2592000L) {
         return (new StringBuffer(String.valueOf(this.expireTime / 1000L / 2592000L))).append(" ").append(GameTextStrings.monthUnit).toString();
      } else if (this.expireTime / 1000L >= 604800L) {
         return (new StringBuffer(String.valueOf(this.expireTime / 1000L / 604800L))).append(" ").append(GameTextStrings.weekUnit).toString();
      } else if (this.expireTime / 1000L >= 86400L) {
         return (new StringBuffer(String.valueOf(this.expireTime / 1000L / 86400L))).append(" ").append(GameTextStrings.dayUnit).toString();
      } else if (this.expireTime / 1000L >= 3600L) {
         return (new StringBuffer(String.valueOf(this.expireTime / 1000L / 3600L))).append(" ").append(GameTextStrings.hourUnit).toString();
      } else {
         return this.expireTime / 1000L >= 60L ? (new StringBuffer(String.valueOf(this.expireTime / 1000L / 60L))).append(" ").append(GameTextStrings.minuteUnit).toString() : "";
      }
   }

   public final boolean isKindThreeToFive() {
      return this.typeUI == 5 || this.typeUI == 3 || this.typeUI == 4;
   }

   public final boolean isKindGroupE() {
      return this.typeUI == 20 || this.typeUI == 21 || this.typeUI == 22 || this.typeUI == 23 || this.typeUI == 24 || this.typeUI == 25 || this.typeUI == 26 || this.typeUI == 27 || this.typeUI == 28 || this.typeUI == 29 || this.typeUI == 16 || this.typeUI == 17 || this.typeUI == 18 || this.typeUI == 19 || this.typeUI == 2 || this.typeUI == 6 || this.typeUI == 8;
   }

   public final boolean isKindSevenOrNine() {
      return this.typeUI == 7 || this.typeUI == 9;
   }

   public final boolean isKindFourteen() {
      return this.typeUI == 14;
   }

   public final boolean isKindFifteen() {
      return this.typeUI == 15;
   }

   /**
    * True only when upgrade equals the cap for the level band: 1–19 needs 4, 20–39 needs 8, 40–59
    * needs 12, 60–69 needs 14 and 70 or more needs 16. A level of 0 or below never matches.
    */
   public final boolean isInRangeForTier() {
      if (this.template.level >= 1 && this.template.level < 20 && this.upgrade == 4) {
         return true;
      } else if (this.template.level >= 20 && this.template.level < 40 && this.upgrade == 8) {
         return true;
      } else if (this.template.level >= 40 && this.template.level < 60 && this.upgrade == 12) {
         return true;
      } else if (this.template.level >= 60 && this.template.level < 70 && this.upgrade == 14) {
         return true;
      } else {
         return this.template.level >= 70 && this.upgrade == 16;
      }
   }

   /**
    * Uses the same bands as isInRangeForTier, but levels below 1 fall through to 16.
    */
   public final int rangeSize() {
      if (this.template.level >= 1 && this.template.level < 20) {
         return 4;
      } else if (this.template.level >= 20 && this.template.level < 40) {
         return 8;
      } else if (this.template.level >= 40 && this.template.level < 60) {
         return 12;
      } else {
         return this.template.level >= 60 && this.template.level < 70 ? 14 : 16;
      }
   }

   /**
    * EquipAction sums attackBonus for this group. Types 10–15 belong to none of the three groups.
    */
   public final boolean isTypeEvenSet() {
      return this.template.type == 0 || this.template.type == 2 || this.template.type == 4 || this.template.type == 6 || this.template.type == 8;
   }

   public final boolean isTypeOddSet() {
      return this.template.type == 3 || this.template.type == 5 || this.template.type == 7 || this.template.type == 9;
   }

   public final boolean isTypeOne() {
      return this.template.type == 1;
   }
}
