/*
 * Holds the body data that the estimator uses and computes the Watson constant once, in the
 * constructor, from the gender's coefficients. The setters do not recompute it, so getWatsons
 * keeps the value derived from the constructor arguments. Gender coefficients are mutable and
 * shared by every user of that gender.
 */
package se.zenleren.promillekoll.model;

import java.util.HashMap;
import java.util.Map;

/**
 * The user class holds the information that is used in the approximation of the alcohol norm level
 *
 */
public class User {

	// --------------------------------------------------------------------
	
	public static enum  Gender {
		
		/**
		 * Coefficients in order are k, height, age and weight constants, then the weekly unit
		 * limit.
		 */
		FEMALE		(0.29218F,	12.666F, 	0.0F, 		-2.4846F, 	9), 
		MALE		(0.39834F,	12.725F, 	-0.11275F, 	2.8993F,	14);
		
		private float	k;
		private float	heightConstant;
		private float	ageConstant;
		private float	weightConstant;
		
		private int unitsMaxRecommendedLimitPerWeek;
		
		/**
		 * Keyed by the overridden toString, so fromString accepts "MAN" or "KVINNA", not the
		 * constant names, and returns null otherwise.
		 */
		private static Map<String, Gender> lookup = new HashMap<String, User.Gender>();

		static {
			for(Gender g : Gender.values()) 
				lookup.put(g.toString(), g);
		}
		
		private Gender(float k, float heightConstant, float ageConstant, float weightConstant, int unitRecommendedLimitPerWeek) {
			this.k = k;
			this.heightConstant = heightConstant;
			this.ageConstant = ageConstant;
			this.weightConstant = weightConstant;
			this.unitsMaxRecommendedLimitPerWeek = unitRecommendedLimitPerWeek;
		}
		
		public float getK() {
			return k;
		}
		/**
		 * Changing a constant alters it for all users of that gender, though only for Watson
		 * values computed afterwards.
		 */
		public void setK(float k) {
			this.k = k;
		}
		public float getHeightConstant() {
			return heightConstant;
		}
		public void setHeightConstant(float heightConstant) {
			this.heightConstant = heightConstant;
		}
		public float getAgeConstant() {
			return ageConstant;
		}
		public void setAgeConstant(float ageConstant) {
			this.ageConstant = ageConstant;
		}
		public float getWeightConstant() {
			return weightConstant;
		}
		public void setWeightConstant(float weightConstant) {
			this.weightConstant = weightConstant;
		}
		
		public static Gender fromString(String string) {
			return lookup.get(string);
		}
		
		public int getUnitsMaxRecommendedLimitPerWeek() {
			return unitsMaxRecommendedLimitPerWeek;
		}
		
		@Override
		public String toString() {
			return this == Gender.MALE ? "MAN" : "KVINNA";
		}
	}

	// --------------------------------------------------------------------
	
	//Watsons constant
	private float watsons;
	
	private int age;
	private float height;
	private int weight;
	private Gender gender;

	public User(int age, float height, int weight, Gender gender) {
		this.age = age;
		this.height = height;
		this.weight = weight;
		this.gender = gender;
		
		this.watsons = calcWatsons();
	}

	/**
	 * Computes the Watson constant from the gender constants, height, age and weight.
	 */
	private final float calcWatsons() {
		Gender g = getGender();
		// Example for MALE, height 1.8, age 30, weight 80: 12.725·1.8 − 0.11275·30 + 2.8993 =
		// 22.4218, divided by 80 gives 0.2803, plus 0.39834 gives about 0.679. A null gender
		// throws here, and weight 0 makes 1F/0 infinite, giving an infinite or NaN result.
		return  g.getK()  + (g.getHeightConstant() * getHeight() + g.getAgeConstant() * getAge() + g.getWeightConstant()) * (1F / getWeight());
	}

	public float getWatsons() {
		return watsons;
	}
	public int getAge() {
		return age;
	}
	public void setAge(int age) {
		this.age = age;
	}
	public float getHeight() {
		return height;
	}
	public void setHeight(float height) {
		this.height = height;
	}
	public int getWeight() {
		return weight;
	}
	public void setWeight(int weight) {
		this.weight = weight;
	}
	public Gender getGender() {
		return gender;
	}
	public void setGender(Gender gender) {
		this.gender = gender;
	}

	@Override
	public String toString() {
		return "User [age=" + age + ", height=" + height + ", weight=" + weight + ", gender=" + gender + ", watsons="
				+ watsons + "]";
	}
}
