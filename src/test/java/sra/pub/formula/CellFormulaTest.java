/*
 * Checks that CellFormulaParser splits a formula at each plus sign into CellFormula terms, and
 * that getStatDt shifts the statistics date by a term's d option.
 */
package sra.pub.formula;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.landania.edw.ex.BizException;
import com.landania.edw.util.DateTimeUtils;

import java.util.Date;
import java.util.List;
import java.util.Map;

import org.junit.Test;

/**
 * Formulas parsed into CellFormula, their date limits and query maps.
 */
public class CellFormulaTest {

	private static final Date D = DateTimeUtils.parse("20140731");

	@Test
	public void parsesFormulaItems() {
		List<CellFormula> items = CellFormulaParser.parse("C$哈哈.D16[d=DM1]+Z$G0102.D17[o=9001,c=301,d=DQ,rs=01]+Z$hbc");
		assertEquals(3, items.size());
		assertEquals("C$哈哈.D16[d=DM1]", items.get(0).getSrcText());
		assertEquals("哈哈", items.get(0).getIndexCd());
		assertEquals("D16", items.get(0).getValueCd());
		// The term "Z$hbc" has no dot part, yet its value code reads "01".
		assertEquals("01", items.get(2).getValueCd());
		assertEquals("20140731", items.get(2).getStatDt(D));
		CellFormula f = items.get(1);
		assertEquals("9001", f.getOrgNum());
		assertEquals("301", f.getCurryCd());
		assertEquals("01", f.getRefSetCode());
		// d=DQ moves 20140731 back to 20140630, the end of the previous quarter.
		assertEquals("20140630", f.getStatDt(D));
		Map m = f.buildMap("S", "V", "P", "110000", "CNY");
		assertEquals("9001", m.get("orgNum"));
		assertEquals("G0102", m.get("indexCd"));
		// The third term has no c option, so the currency in its map comes from the last buildMap
		// argument.
		assertEquals("CNY", items.get(2).buildMap("S", "V", "P", "110000", "CNY").get("curryCd"));
		// a term without its value part, then another term
		items = CellFormulaParser.parse("Z$hbc+C$G01.D16");
		assertEquals(2, items.size());
		assertEquals("hbc", items.get(0).getIndexCd());
		assertEquals("G01", items.get(1).getIndexCd());
	}

	private static String statDt(String limit) {
		// The exception message in the test below carries this first argument "x", not the limit
		// text.
		return new CellFormula("x", "i", null, "[d=" + limit + "]").getStatDt(D);
	}

	@Test
	public void limitsTheStatDate() {
		assertEquals("20140630", statDt("DM"));
		assertEquals("20140630", statDt("DQ"));
		assertEquals("20131231", statDt("DY"));
		// DD3 counts three days back, from 20140731 to 20140728, and DM2 lands on the end of the
		// month two months back.
		assertEquals("20140728", statDt("DD3"));
		assertEquals("20140531", statDt("DM2"));
		try {
			statDt("DX");
			fail();
		} catch (BizException e) {
			assertEquals("异常的日期限制：x", e.getMessage());
		}
	}
}
