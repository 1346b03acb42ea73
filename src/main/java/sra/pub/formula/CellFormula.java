/*
 * Holds one indicator reference taken from a cell formula: its source text, indicator code, value
 * code (default "01"), and an optional bracketed where clause. The constructor parses that clause
 * at once; its o, c, d and rs keys fill the org, currency, date-rule and ref-set fields. buildMap
 * turns the reference, together with caller defaults, into query parameters. getStatDt resolves
 * the date rule against a base date into a yyyyMMdd string.
 */
package sra.pub.formula;

import com.landania.edw.ex.BizException;
import com.landania.edw.util.DateTimeUtils;
import com.landania.edw.util.StringUtils;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * 公式中 某一指标Index公式描述实体
 *
 */
public class CellFormula{

	private Logger log = Logger.getLogger(CellFormula.class);
	
    private String srcText = "";
    private String indexCd = ""; //指标码值
    /**
     * Kept as "01" whenever the value code passed in is null or has no text.
     */
    private String valueCd = "01"; //小类码值
    /**
     * <pre>
     * [o=9001  --> org
     * ,c=301   --> currency
     * ,d=DM
     * ,rs=01   --> refSetCode
     * ]
     * </pre>
     */
    private String whereCaluse = "";
    private String orgNum = "";
    private String curryCd = ""; //币种码
    private String statDt = ""; //报表日期
    private String refSetCode = ""; //参照集合码
    
    public CellFormula(String srcText, String indexCd, String valueCd, String whereCaluse){
    	this.srcText = srcText;
    	log.debug(this.srcText);
    	
    	this.indexCd = indexCd;    	
    	if(StringUtils.hasText(valueCd)){
    		this.valueCd = valueCd;
    	}    	    	
    	this.whereCaluse = whereCaluse;
    	
    	parseWhereCaluse();
    }
    
    /**
     * Example: "[o=9001,c=301,d=DM]" has its brackets stripped and is split into three parts,
     * setting orgNum=9001, curryCd=301 and statDt=DM. Unknown keys are ignored.
     */
    private void parseWhereCaluse(){
    	if(!StringUtils.hasText(whereCaluse)){
    		return ;
    	}
    	
    	if(whereCaluse.startsWith("[")){
    		whereCaluse = whereCaluse.substring(1);
    	}
    	if(whereCaluse.endsWith("]")){
    		whereCaluse = whereCaluse.substring(0, whereCaluse.length()-1);
    	}
    	// Values cannot contain commas, because commas always separate the parts.
    	String[] ss = whereCaluse.split(",");
    	log.debug(whereCaluse);
    	for(int i = 0; i<ss.length;i++){
    		// A part with no '=' gives indexOf -1, so substring throws
    		// StringIndexOutOfBoundsException. With "d=a=b", type is "d" and value is "b", since
    		// the value starts after the last '='.
    		String type = ss[i].substring(0, ss[i].indexOf("="));
    		String value = ss[i].substring(ss[i].lastIndexOf("=")+1);
    		log.debug(type+":"+value);
    		if("o".equalsIgnoreCase(type)){ //org
    			this.orgNum = value;
    		}else if("c".equalsIgnoreCase(type)){ //curr
    			this.curryCd = value;
    		}else if("d".equalsIgnoreCase(type)){//stat_dt
    			this.statDt = value;
    		}else if("rs".equalsIgnoreCase(type)){ //ref_set_code 
    			this.refSetCode = value;
    		}
    	}
    	  
    }
    
    public Map buildMap(String setCode, String verId, String partId,
    		String dtOrg, String dtCurr){
    	//如果orgNum, curryCd为空则取默认
    	if(!StringUtils.hasText(this.orgNum)){
    		this.orgNum = dtOrg;
    	}
    	if(!StringUtils.hasText(this.curryCd)){
    		this.curryCd = dtCurr;
    	}
    	
    	Map param = new HashMap();
    	param.put("setCode", setCode);
    	param.put("verId", verId);
    	param.put("partId", partId);
    	param.put("indexCd", indexCd);
    	param.put("orgNum", orgNum);
    	param.put("curryCd", curryCd);
    	// refSetCode and valueCd are not put into the map.
    	param.put("statDt", statDt);
    	
    	return param;
    }
    
    
    public String getSrcText() {
		return srcText;
	}

	public String getIndexCd() {
		return indexCd;
	}

	public String getValueCd() {
		return valueCd;
	}

	public String getOrgNum() {
		return orgNum;
	}

	public String getCurryCd() {
		return curryCd;
	}
	
	public String getStatDtCd() {
		return statDt;
	}

	public String getRefSetCode() {
		return refSetCode;
	}

	/**
     * 按统计日期限制ds，yyyyMMdd
     * @param ds
     * @return
     */
    public String getStatDt(Date ds){
    	String sd = DateTimeUtils.format(ds, "yyyyMMdd");
    	//无限制则返回统计日期
    	if(!StringUtils.hasText(this.statDt)){
    		return sd;
    	}
    	
    	// The exact "DM" test must stay ahead of the startsWith("DM") branch; otherwise "DM" would
    	// reach parseInt with an empty suffix.
    	if("DM".equals(this.statDt)){ //上月末
    		return DateTimeUtils.format(DateTimeUtils.lastMonthEnd(ds), "yyyyMMdd");
    	}else if("DQ".equals(this.statDt)){ //上季末
    		return DateTimeUtils.format(DateTimeUtils.lastSeasonEnd(ds), "yyyyMMdd");
    		
    	}else if("DY".equals(this.statDt)){ //上年末
    		return DateTimeUtils.format(DateTimeUtils.lastYearEnd(ds), "yyyyMMdd");
    		
    	}else if(this.statDt.startsWith("DD")){ //向前滚动N天 DDn
    		// Example: "DD5" with ds 20140731 gives 20140726. A non-numeric suffix throws
    		// NumberFormatException.
    		int amount = Integer.parseInt(this.statDt.substring("DD".length()));
    		   		
    		Calendar cal = Calendar.getInstance();
    		cal.setTime(ds);
    		
    		cal.add(Calendar.DATE, -amount);
    		return DateTimeUtils.format(cal.getTime(), "yyyyMMdd");
    	}else if(this.statDt.startsWith("DM")){ //向前滚动N月 DMn
    		int amount = Integer.parseInt(this.statDt.substring("DM".length()));
    		   		
    		Calendar cal = Calendar.getInstance();
    		cal.setTime(ds);
    		
    		// Example: "DM1" with ds 20140731 makes Calendar clamp July 31 minus one month to June
    		// 30; toMonthEnd then yields 20140630.
    		cal.add(Calendar.MONTH, -amount);    		
    		return DateTimeUtils.format(DateTimeUtils.toMonthEnd(cal.getTime()), "yyyyMMdd");    		
    	}else{
    		// Any other rule, such as "DX", fails and the formula's source text is included in the
    		// message.
    		throw new BizException("异常的日期限制："+getSrcText());
    	}    	
    }
    
}
