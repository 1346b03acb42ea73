/*
 * Checks that an AbstractBO subclass whose pks array names loanId can still be found and removed
 * in a HashSet after set() changes that property. HashSet finds an element only through the
 * hashCode it had when added, so AbstractBO's hashCode must not move with the key value.
 */
package com.landania.edw.model;

import static org.junit.Assert.assertTrue;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;

/**
 * AbstractBO: a business object keyed by its properties stays findable in a hash collection.
 */
public class AbstractBOTest {

	public static class Loan extends AbstractBO {
		private String loanId;

		public Loan() {
			// pks lists the property names that act as the object's key.
			pks = new String[] { "loanId" };
		}

		public String getLoanId() {
			return loanId;
		}

		public void setLoanId(String loanId) {
			this.loanId = loanId;
		}
	}

	@Test
	public void settingTheKeyKeepsTheObjectInItsSet() {
		Loan loan = new Loan();
		loan.setLoanId("L1");
		Set loans = new HashSet();
		loans.add(loan);
		loan.set("loanId", "L2");
		assertTrue(loans.contains(loan));
		assertTrue(loans.remove(loan));
	}
}
