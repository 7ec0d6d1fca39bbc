/*
 * A drink record holding its size in centilitres, an alcohol fraction, a timestamp, a Type and a
 * storage id, with Type supplying default size, strength, label and image per kind. Equality and
 * hashCode use only the id, while compareTo orders by timestamp, so two drinks can compare as 0
 * yet be unequal.
 */
package se.zenleren.promillekoll.model;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import se.zenleren.promillekoll.R;

public class Drink implements Comparable<Drink>, Serializable {

	private static final long serialVersionUID = 1L;
	
	public static enum Type {
		/**
		 * Arguments are label resource, default size in cl, alcohol fraction, image resource; BEER
		 * defaults to 40 cl at 0.05.
		 */
		BEER(R.string.drink_beer, 40, 0.05f, R.drawable.ic_drink_beer), 
		WINE(R.string.drink_wine, 15, 0.12f, R.drawable.ic_drink_wine), 
		DRINK(R.string.drink_drink, 4, 0.40f, R.drawable.ic_drink_drink),
		BEER_BOTTLE(R.string.drink_cider, 33, 0.05f, R.drawable.ic_drink_beer_bottle), 
		SHOT(R.string.drink_shot, 4, 0.40f, R.drawable.ic_drink_shot);

		/**
		 * Keyed by the constant name, since Type does not override toString; fromString returns
		 * null for any other string.
		 */
		private static final Map<String, Type> lookup = new HashMap<String, Type>();

		static {
			for (Type t : Type.values())
				lookup.put(t.toString(), t);
		}

		private int nameStringId;
		private int imageResId;
		private int sizeCl;
		/**
		 * A fraction rather than a percent: 0.05 means 5 %.
		 */
		private float alcoholVolumePercentageNorm;
		
		private Type(int nameStringId, int sizeCl, float alcoholVolumePercentageNorm, int imageResId) {
			this.nameStringId = nameStringId;
			this.imageResId = imageResId;
			this.alcoholVolumePercentageNorm = alcoholVolumePercentageNorm;
			this.sizeCl = sizeCl;
		}

		public int getNameStringId() {
			return nameStringId;
		}

		public int getImageResId() {
			return imageResId;
		}
		
		public int getDefaultSize() {
			return sizeCl;
		}
		
		public float getDefaultAlcoholPercentageNorm() {
			return alcoholVolumePercentageNorm;
		}

		public static Type fromString(String type) {
			return lookup.get(type);
		}
	}
	
	/**
	 * Stays -1 until setId is called, and because equals and hashCode use only the id, every drink
	 * still at -1 is equal to every other.
	 */
	private long id = -1;
	private int cl;
	private long timestamp;
	private float alcoholVolumePercentageNorm;
	private Type type;
	
	public Drink(){}
	
	/**
	 * Copies all five fields including the id, so the copy equals its source.
	 */
	public Drink(Drink drink) {
		this.setCl(drink.getCl());
		this.setAlcoholVolumePercentageNorm(drink.getAlcoholVolumePercentageNorm());
		this.setTimestamp(drink.getTimestamp());
		this.setType(drink.getType());
		this.setId(drink.getId());
	}

	@Override
	public String toString() {
		return "Drink [" + this.type + "(" + this.id + "): cl=" + this.cl + ", timestamp=" + this.timestamp + ", alcoholVolumePercentageNorm=" + this.alcoholVolumePercentageNorm + "]";
	}

	public int getCl() {
		return cl;
	}
	public void setCl(int cl) {
		this.cl = cl;
	}
	public long getTimestamp() {
		return timestamp;
	}
	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}
	public float getAlcoholVolumePercentageNorm() {
		return alcoholVolumePercentageNorm;
	}
	public void setAlcoholVolumePercentageNorm(float alcoholVolumePercentageNorm) {
		this.alcoholVolumePercentageNorm = alcoholVolumePercentageNorm;
	}
	public Type getType() {
		return type;
	}
	public void setType(Type type) {
		this.type = type;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	@Override
	public int compareTo(Drink another) {
		// Compares explicitly instead of subtracting, so far-apart long timestamps cannot overflow
		// an int result.
		return getTimestamp() < another.getTimestamp() ? -1 : (getTimestamp() == another.getTimestamp() ? 0 : 1);
	}
	
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Folds the 64-bit id into an int by xoring its halves; for id -1 this gives 0, so the
		// hash is 31.
		result = prime * result + (int) (id ^ (id >>> 32));
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Exact class match means a subclass instance is never equal to a Drink.
		if (getClass() != obj.getClass())
			return false;
		Drink other = (Drink) obj;
		if (id != other.id)
			return false;
		return true;
	}
	
}
