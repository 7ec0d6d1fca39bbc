package se.zenleren.promillekoll.model;

import java.util.AbstractSequentialList;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

import se.zenleren.promillekoll.util.BACEstimator;

/**
 * 
 * Holds a non-empty list of drinks drunk by one user, together with the max alcohol norm
 * estimated for them.
 *
 */
public class Session extends AbstractSequentialList<Drink>{

	/**
	 * This is a private copy of the caller's list, so later changes to that list do not reach the
	 * session.
	 */
	private List<Drink> drinks;
	private PromilleTime maxPermilleNorm;
	
	//The "owner"
	private User user;
	
	/**
	 * Creates a session 
	 * @param user user that drinks the drinks in the list
	 * @param drinks list of all the drinks in the session, copied into the session
	 */
	public Session(User user, List<Drink> drinks) {
		// This must run before the max calculation, which reads drinks.get(0).
		if(drinks.isEmpty())
			throw new IllegalArgumentException("A session can not be empty");
		
		this.user = user;
		this.drinks = new ArrayList<>(drinks);
		
		// This is computed once, so later changes to the user or the drinks leave the max
		// unchanged.
		maxPermilleNorm =  BACEstimator.calcMaxPromilleAfterDrink(drinks, user, drinks.get(0));
	}

	public User getUser() {
		return user;
	}

	public long getFirstDrinkTimeStamp() {
		return get(0).getTimestamp();
	}

	public PromilleTime getMaxPermille() {
		return maxPermilleNorm;
	}

	public long calcApproxSoberTime() {
		 return BACEstimator.calcApproxSoberTime(this);
	}

	@Override
	public Iterator<Drink> iterator() {
		return drinks.iterator();
	}

	@Override
	public ListIterator<Drink> listIterator(int location) {
		return drinks.listIterator(location);
	}

	@Override
	public int size() {
		return drinks.size();
	}

}
