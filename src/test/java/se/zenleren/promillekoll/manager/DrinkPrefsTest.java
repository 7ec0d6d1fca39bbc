/*
 * Checks that UserManager keeps, for each drink type, the size and strength last logged. Wine
 * starts at 15 cl and takes 20 cl at 13% once one is logged, while beer stays at 40 cl and 5%.
 */
package se.zenleren.promillekoll.manager;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import se.zenleren.promillekoll.AppTest;
import se.zenleren.promillekoll.Host;
import se.zenleren.promillekoll.model.Drink;

public class DrinkPrefsTest extends AppTest {

	@Test
	public void eachTypeKeepsItsLastSizeAndStrength() {
		Host.saveProfile();
		UserManager um = UserManager.INSTANCE;
		assertEquals(15, um.getDrinkPrefs(Drink.Type.WINE).getCl());
		Host.logDrink(Drink.Type.WINE, 20, 0.13f, 10);
		Drink wine = um.getDrinkPrefs(Drink.Type.WINE), beer = um.getDrinkPrefs(Drink.Type.BEER);
		assertEquals(20, wine.getCl());
		assertEquals(0.13f, wine.getAlcoholVolumePercentageNorm(), 0f);
		assertEquals(40, beer.getCl());
		assertEquals(0.05f, beer.getAlcoholVolumePercentageNorm(), 0f);
	}
}
