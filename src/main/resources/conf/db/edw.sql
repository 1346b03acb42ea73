-- The application's schema and rows, run by H2 at each new connection: a table and its rows are
-- made only when the table is missing, so rows changed later stay as they are.

-- key table read by XxxxxxKey
CREATE TABLE IF NOT EXISTS T_SYS_MTABLE (
	PK1 VARCHAR(10) NOT NULL PRIMARY KEY,
	TABLE_NAME VARCHAR(60)
) AS VALUES ('R00012', 'T_SYS_CODE_CAT');

-- code tables read through CodeString_Querys.xml
CREATE TABLE IF NOT EXISTS T_SYS_CODE_CAT (
	CAT_CODE VARCHAR(40) NOT NULL PRIMARY KEY,
	CAT_NAME VARCHAR(100),
	CAT_TYPE VARCHAR(20),
	CAT_MEMO VARCHAR(200)
) AS VALUES
	('CURRENCY', '币种', 'DB', NULL),
	('YES_NO', '是否', 'DB', NULL);
CREATE TABLE IF NOT EXISTS T_SYS_CODE_ITEM (
	CAT_CODE VARCHAR(40) NOT NULL,
	ITEM_CODE VARCHAR(40) NOT NULL,
	ITEM_NAME VARCHAR(100),
	UPPER_CODE VARCHAR(40),
	ITEM_SEQ INT DEFAULT 0,
	ITEM_MEMO VARCHAR(200),
	PRIMARY KEY (CAT_CODE, ITEM_CODE)
) AS VALUES
	('CURRENCY', 'CNY', '人民币', NULL, 1, NULL),
	('CURRENCY', 'USD', '美元', NULL, 2, NULL),
	('CURRENCY', 'HKD', '港币', NULL, 3, NULL),
	('YES_NO', 'Y', '是', NULL, 1, NULL),
	('YES_NO', 'N', '否', NULL, 2, NULL);

-- business organisations, the CMBC_ORG_BUSINESS code table
CREATE TABLE IF NOT EXISTS CMBC_ORG_BUSINESS (
	ORG_NUM VARCHAR(10) NOT NULL PRIMARY KEY,
	ORG_SHNAME VARCHAR(60),
	MGMT_SUPER_ORG_NUM VARCHAR(10),
	MANAGE_LEVEL_CD VARCHAR(2),
	ORG_SUPER_CODE VARCHAR(10),
	DUMMY_ORG_IND CHAR(1)
) AS VALUES
	('MS9999', '总行', NULL, '1', NULL, 'N'),
	('MS1100', '北京分行', 'MS9999', '2', 'MS9999', 'N'),
	('MS1101', '北京朝阳支行', 'MS1100', '3', 'MS1100', 'N');

-- a stored procedure, run as "exec SP_ADD_CODE_CAT ?,?": adds a code table and gives the count
CREATE ALIAS IF NOT EXISTS SP_ADD_CODE_CAT AS $$
int addCodeCat(java.sql.Connection conn, String catCode, String catName) throws java.sql.SQLException {
	java.sql.PreparedStatement ps = conn.prepareStatement("MERGE INTO T_SYS_CODE_CAT (CAT_CODE, CAT_NAME) KEY (CAT_CODE) VALUES (?, ?)");
	ps.setString(1, catCode);
	ps.setString(2, catName);
	ps.executeUpdate();
	java.sql.ResultSet rs = conn.createStatement().executeQuery("SELECT COUNT(*) FROM T_SYS_CODE_CAT");
	rs.next();
	return rs.getInt(1);
}
$$;
