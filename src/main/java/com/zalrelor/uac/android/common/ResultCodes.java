/*
 * Collects the app's integer result codes as public static final int constants, each named after
 * its own value. They are compile-time constants, so they can serve as switch case labels and are
 * copied into every class that reads them, which means a changed value takes effect only after
 * those classes are rebuilt. The declarations are not in numeric order, and the blocks of codes
 * are split across the class.
 */
package com.zalrelor.uac.android.common;

public class ResultCodes {
	
	/**
	 * The 1100-range codes run from 1101 to 1186 with gaps and are declared both here and near the
	 * bottom of the class, so search by value before adding one to avoid a duplicate.
	 */
	public static final int CODE_1114 = 1114;
	
	public static final int CODE_1115 = 1115;
	
	public static final int CODE_1116 = 1116;
	
	public static final int CODE_1118 = 1118;
	
	public static final int CODE_1119 = 1119;
	
	public static final int CODE_1128 = 1128;
	
	public static final int CODE_1130 = 1130;
	
	public static final int CODE_1133 = 1133;
	
	public static final int CODE_1134 = 1134;
	
	public static final int CODE_1136 = 1136;
	
	public static final int CODE_1138 = 1138;
	
	public static final int CODE_1139 = 1139;
	
	public static final int CODE_1140 = 1140;
	
	public static final int CODE_1146 = 1146;
	
	public static final int CODE_1147 = 1147;
	
	public static final int CODE_1149 = 1149;
	
	public static final int CODE_1151 = 1151;
	
	public static final int CODE_1155 = 1155;
	
	public static final int CODE_1156 = 1156;
	
	public static final int CODE_1157 = 1157;
	
	public static final int CODE_1158 = 1158;
	
	public static final int CODE_1163 = 1163;
	
	public static final int CODE_1167 = 1167;
	
	public static final int CODE_1186 = 1186;

	/**
	 * The 2000 block covers 2000 to 2028 plus 2034 and 2035; 2002 to 2027 are declared further
	 * down.
	 */
	public static final int CODE_2000 = 2000;

	public static final int CODE_2001 = 2001;

	/**
	 * Both 0 and -1 are codes, so an uninitialised int of 0 cannot be told apart from CODE_0.
	 */
	public static final int CODE_0 = 0;

	public static final int CODE_2028 = 2028;

	public static final int CODE_2034 = 2034;

	public static final int CODE_2035 = 2035;

	/**
	 * 3000 to 3006 form a contiguous block.
	 */
	public static final int CODE_3000 = 3000;

	public static final int CODE_3001 = 3001;

	public static final int CODE_3002 = 3002;

	public static final int CODE_3003 = 3003;
	
	public static final int CODE_3004 = 3004;
	
	public static final int CODE_3005 = 3005;
	
	public static final int CODE_3006 = 3006;
	
	/**
	 * The 4000 block runs from 4000 to 4015 here and from 4017 to 4019 further down; no constant
	 * has the value 4016.
	 */
	public static final int CODE_4000 = 4000;
	
	public static final int CODE_4001 = 4001;

	public static final int CODE_4002 = 4002;
	
	public static final int CODE_4003 = 4003;
	
	public static final int CODE_4004 = 4004;
	
	public static final int CODE_4005 = 4005;
	
	public static final int CODE_4006 = 4006;
	
	public static final int CODE_4007 = 4007;

	public static final int CODE_4008 = 4008;

	public static final int CODE_4009 = 4009;

	public static final int CODE_4010 = 4010;

	public static final int CODE_4011 = 4011;

	public static final int CODE_4012 = 4012;
	
	public static final int CODE_4013 = 4013;
	
	public static final int CODE_4014 = 4014;
	
	public static final int CODE_4015 = 4015;

	public static final int CODE_2002 = 2002;

	public static final int CODE_2003 = 2003;

	public static final int CODE_2004 = 2004;

	public static final int CODE_2005 = 2005;

	public static final int CODE_2006 = 2006;

	public static final int CODE_2007 = 2007;

	public static final int CODE_2008 = 2008;

	public static final int CODE_2009 = 2009;

	public static final int CODE_2010 = 2010;

	public static final int CODE_2011 = 2011;

	public static final int CODE_2012 = 2012;

	public static final int CODE_2013 = 2013;

	public static final int CODE_2014 = 2014;

	public static final int CODE_2015 = 2015;

	public static final int CODE_2016 = 2016;

	public static final int CODE_2017 = 2017;

	public static final int CODE_2018 = 2018;

	public static final int CODE_2019 = 2019;

	public static final int CODE_2020 = 2020;

	public static final int CODE_2021 = 2021;

	public static final int CODE_2022 = 2022;

	public static final int CODE_2023 = 2023;

	public static final int CODE_2024 = 2024;

	public static final int CODE_2025 = 2025;

	public static final int CODE_2026 = 2026;

	public static final int CODE_2027 = 2027;

	/**
	 * CODE_1 and CODE_1_SECOND share the value 1, so a single switch cannot list both as case
	 * labels, and a received 1 matches either name.
	 */
	public static final int CODE_1 = 1;

	public static final int CODE_4017 = 4017;

	public static final int CODE_4018 = 4018;

	public static final int CODE_4019 = 4019;
	
	public static final int CODE_MINUS_1 = -1;
	
	/**
	 * 5000 to 5006 form a contiguous block.
	 */
	public static final int CODE_5000 = 5000;
	
	public static final int CODE_5001 = 5001;
	
	public static final int CODE_5002 = 5002;
	
	public static final int CODE_5003 = 5003;
	
	public static final int CODE_5004 = 5004;
	
	public static final int CODE_5005 = 5005;
	
	public static final int CODE_5006 = 5006;
	
	public static final int CODE_1_SECOND = 1;
	
	public static final int CODE_1107 = 1107;
	
	public static final int CODE_1108 = 1108;
	
	public static final int CODE_1101 = 1101;
	
	public static final int CODE_1102 = 1102;
	
	public static final int CODE_1103 = 1103;
	
	public static final int CODE_1104 = 1104;
	
	public static final int CODE_1105 = 1105;
	
	public static final int CODE_1106 = 1106;
	
	public static final int CODE_1129 = 1129;
	
	public static final int CODE_1109 = 1109;
	
	public static final int CODE_1122 = 1122;
	
	public static final int CODE_1110 = 1110;
	
	public static final int CODE_1111 = 1111;
	
	public static final int CODE_1112 = 1112;
	
	public static final int CODE_1113 = 1113;
	
}
