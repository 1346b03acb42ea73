/*
 * Scans a formula string for every indicator reference and builds one CellFormula for each match,
 * in order of appearance. The regex groups supply the source text, the indicator code, the value
 * code and the bracketed where clause.
 */
package sra.pub.formula;

import com.landania.edw.util.DateTimeUtils;

import java.util.Iterator;
import java.util.List;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 单个<code>Cell</code>公式解析器
 * 
 * <pre>
 * 基于指标集的公式,如下所示：
 *   由z$hbc.01+z$hbc.02+z$hbc.03[d=DM]组成的公式
 *   <formula>Z$hbc.01+Z$hbc.02+Z$hbc.03[d=DM]</formula>
 *   说明：
 *   1）指标编码+指标数量+事实表字段名称用.分隔,指标数量不填则默认为01
 *   2）多个指标用+号连接
 *   3）字段名称后的[]内用逗号分隔后的命令，设置执行sql中的where，此处是设置为上月末
 *   
 *  统一指标
 *  <formula>c$hbc.01+c$hbc.02+c$hbc.03[d=DM]</formula>
 * </pre>
 *
 */
public final class CellFormulaParser{
	
	/**
	 * Only an uppercase Z or C prefix matches. Group 2 is the indicator code (word or CJK
	 * characters), group 4 is the value code after a dot, and group 5 is the optional "[...]"
	 * clause, matched lazily up to the first ']'.
	 */
	public static final String FORMULA_REGEX = "(Z|C)\\$([\u4e00-\u9fa5\\w]+)(\\.)*(\\w+)*(\\[.*?\\])?";
	
	public static List<CellFormula> parse(final String formula){
		List<CellFormula> items = new Vector<CellFormula>();
		
		Pattern pattern = Pattern.compile(FORMULA_REGEX);
		Matcher matcher = pattern.matcher(formula);
		while(matcher.find()){
			// When no dot part is present, group 4 is null, and CellFormula then keeps its default
			// value code "01".
			items.add(new CellFormula(matcher.group(0), matcher.group(2), matcher.group(4), matcher.group(5)));
		}
		
		return items;
	}
	
	/**
	 * Demo that parses a sample formula and prints each reference's code and its resolved date for
	 * the base date 20140731.
	 */
	public static void main(String[] args) {
		String formula = "C$哇哈哈.D16[d=DM1]+C$自动G2100.D16[d=DM2]+C$G0102自动.D16[d=DM11]+C$G0102.D16[d=DM11]+C$G0102"
				+ "自动.D16[d=DM11]+C$哈哈.D17[d=DM13]";
		List items = parse(formula);
		for(Iterator iterator = items.iterator();iterator.hasNext();){
			CellFormula item = (CellFormula)iterator.next();
			System.out.println(item.getSrcText()+" | "+item.getIndexCd()+"."+item.getValueCd()+" -> "
					+item.getStatDt(DateTimeUtils.parse("20140731")));
		}
	}
}
