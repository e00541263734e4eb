/*
 * Holds fixed lookup data: int index constants and public int arrays of attribute resource ids,
 * with no methods and no state beyond these static finals. A caller picks an array and reads one
 * element with an index constant; for example, index 3 on array e gives 2130968777. Every array
 * lists its values in ascending order. The same value can sit in several arrays at different
 * positions, so an index is only meaningful against the array it was chosen for. Nothing needs
 * initialising and no call order applies.
 */
package app.ui.resources;

/**
 * Declared final so it cannot be subclassed; every member is static, so code reads values through
 * the class name, as in ThemeAttrIds.e[3], without creating an instance.
 */
public final class ThemeAttrIds
{
	// Index of each attribute within its attribute id array below
	
	public static final int A0                                     = 33;
	/**
	 * Each index constant is a compile-time constant, so the compiler copies its value into every
	 * class that uses it. After changing a value here, those classes must be recompiled or they
	 * keep the old number.
	 */
	public static final int A1                                     = 9;
	/**
	 * Values repeat across names: A4 and E2 are both 3, so a value alone does not tell which array
	 * it is meant for.
	 */
	public static final int A4                                     = 3;
	/**
	 * An index is valid only when it is smaller than the length of the array it reads. Index 34
	 * needs at least 35 entries, and among the arrays below only B (125), S (40) and w4 (49) have
	 * that many.
	 */
	public static final int B0                                     = 34;
	public static final int B1                                     = 10;
	/**
	 * Zero selects the first element and is the smallest value any constant here holds. Every
	 * array except the empty d has an element at 0.
	 */
	public static final int B2                                     = 0;
	public static final int B4                                     = 4;
	public static final int C0                                     = 35;
	public static final int C1                                     = 11;
	public static final int C2                                     = 1;
	public static final int C4                                     = 5;
	public static final int D0                                     = 37;
	public static final int D1                                     = 14;
	public static final int D2                                     = 2;
	public static final int D4                                     = 6;
	public static final int E0                                     = 38;
	public static final int E1                                     = 15;
	public static final int E2                                     = 3;
	public static final int E3                                     = 0;
	public static final int E4                                     = 7;
	public static final int F0                                     = 39;
	public static final int F2                                     = 4;
	public static final int F4                                     = 8;
	/**
	 * G, G1 and G3 all equal 0, as do many other names. Against array d, which is empty, even
	 * index 0 throws ArrayIndexOutOfBoundsException.
	 */
	public static final int G                                      = 0;
	public static final int G1                                     = 0;
	public static final int G2                                     = 5;
	public static final int G3                                     = 0;
	public static final int G4                                     = 9;
	public static final int H                                      = 1;
	public static final int H0                                     = 0;
	public static final int H2                                     = 6;
	/**
	 * H4 is 11 while G4 is 9, so consecutive names do not always hold consecutive values; read
	 * each constant rather than counting from a neighbour.
	 */
	public static final int H4                                     = 11;
	public static final int I                                      = 2;
	public static final int I0                                     = 1;
	public static final int I1                                     = 0;
	public static final int I2                                     = 7;
	public static final int I4                                     = 12;
	public static final int J                                      = 3;
	public static final int J0                                     = 2;
	public static final int J1                                     = 1;
	public static final int J2                                     = 8;
	public static final int J3                                     = 0;
	public static final int J4                                     = 13;
	public static final int K                                      = 4;
	public static final int K0                                     = 3;
	public static final int K2                                     = 9;
	public static final int K3                                     = 1;
	public static final int K4                                     = 14;
	public static final int L                                      = 5;
	public static final int L0                                     = 4;
	public static final int L3                                     = 2;
	public static final int L4                                     = 15;
	public static final int M                                      = 6;
	public static final int M0                                     = 5;
	public static final int M3                                     = 3;
	public static final int M4                                     = 16;
	public static final int N                                      = 7;
	public static final int N1                                     = 0;
	public static final int N2                                     = 0;
	public static final int N3                                     = 4;
	public static final int N4                                     = 17;
	public static final int O                                      = 8;
	public static final int O0                                     = 0;
	public static final int O1                                     = 1;
	public static final int O3                                     = 5;
	public static final int O4                                     = 18;
	public static final int P                                      = 9;
	public static final int P0                                     = 1;
	public static final int P1                                     = 2;
	public static final int P2                                     = 0;
	public static final int P3                                     = 6;
	public static final int P4                                     = 19;
	public static final int Q0                                     = 2;
	public static final int Q3                                     = 7;
	public static final int Q4                                     = 20;
	public static final int R0                                     = 3;
	public static final int R2                                     = 0;
	public static final int R3                                     = 8;
	public static final int R4                                     = 21;
	public static final int S0                                     = 4;
	public static final int S2                                     = 1;
	public static final int S3                                     = 9;
	public static final int S4                                     = 22;
	/**
	 * The single-letter names restart their counting: G through P hold 0 to 9, T through Z hold 0
	 * to 6, and l through s hold 0 to 7.
	 */
	public static final int T                                      = 0;
	public static final int T0                                     = 5;
	public static final int T4                                     = 23;
	public static final int U                                      = 1;
	public static final int U0                                     = 6;
	public static final int U2                                     = 0;
	public static final int U4                                     = 24;
	public static final int V                                      = 2;
	public static final int V0                                     = 7;
	public static final int V2                                     = 1;
	public static final int V3                                     = 0;
	public static final int V4                                     = 25;
	public static final int W                                      = 3;
	public static final int W0                                     = 8;
	public static final int W3                                     = 1;
	public static final int W4                                     = 26;
	public static final int X                                      = 4;
	public static final int X0                                     = 9;
	public static final int X2                                     = 0;
	public static final int X3                                     = 2;
	public static final int X4                                     = 27;
	public static final int Y                                      = 5;
	public static final int Y0                                     = 10;
	public static final int Y1                                     = 0;
	public static final int Y2                                     = 1;
	public static final int Y3                                     = 3;
	public static final int Y4                                     = 28;
	public static final int Z                                      = 6;
	public static final int Z0                                     = 11;
	public static final int Z1                                     = 1;
	public static final int Z2                                     = 2;
	public static final int Z3                                     = 4;
	public static final int Z4                                     = 29;
	public static final int a0                                     = 7;
	public static final int a1                                     = 12;
	public static final int a2                                     = 2;
	public static final int a4                                     = 5;
	public static final int a5                                     = 30;
	public static final int b0                                     = 8;
	public static final int b1                                     = 13;
	public static final int b2                                     = 3;
	public static final int b5                                     = 31;
	public static final int c0                                     = 9;
	public static final int c1                                     = 14;
	public static final int c2                                     = 4;
	public static final int c5                                     = 32;
	public static final int d0                                     = 10;
	public static final int d1                                     = 15;
	public static final int d2                                     = 5;
	public static final int d5                                     = 33;
	public static final int e0                                     = 11;
	public static final int e2                                     = 6;
	public static final int e3                                     = 0;
	public static final int e5                                     = 34;
	public static final int f0                                     = 12;
	public static final int f1                                     = 0;
	public static final int f2                                     = 7;
	public static final int f3                                     = 1;
	public static final int f5                                     = 35;
	public static final int g0                                     = 13;
	public static final int g1                                     = 1;
	public static final int g2                                     = 8;
	public static final int g3                                     = 2;
	public static final int g5                                     = 36;
	public static final int h0                                     = 14;
	public static final int h2                                     = 9;
	public static final int h3                                     = 3;
	public static final int h5                                     = 37;
	public static final int i0                                     = 15;
	public static final int i2                                     = 10;
	public static final int i3                                     = 4;
	public static final int i5                                     = 38;
	public static final int j0                                     = 16;
	public static final int j2                                     = 11;
	public static final int j3                                     = 5;
	public static final int j4                                     = 0;
	public static final int j5                                     = 39;
	public static final int k0                                     = 17;
	public static final int k2                                     = 12;
	public static final int k3                                     = 6;
	public static final int k4                                     = 1;
	public static final int k5                                     = 40;
	public static final int l                                      = 0;
	public static final int l0                                     = 18;
	public static final int l2                                     = 13;
	public static final int l3                                     = 7;
	public static final int l4                                     = 2;
	public static final int l5                                     = 41;
	public static final int m                                      = 1;
	public static final int m0                                     = 19;
	public static final int m2                                     = 14;
	public static final int m3                                     = 8;
	public static final int m4                                     = 3;
	/**
	 * At 44, m5 is one of the largest indices here, with q5 reaching 48. Only arrays B and w4 are
	 * long enough for 44 or more.
	 */
	public static final int m5                                     = 44;
	public static final int n                                      = 2;
	public static final int n0                                     = 20;
	public static final int n2                                     = 15;
	public static final int n3                                     = 9;
	public static final int n4                                     = 4;
	public static final int n5                                     = 45;
	public static final int o                                      = 3;
	public static final int o0                                     = 21;
	public static final int o1                                     = 0;
	public static final int o2                                     = 18;
	public static final int o3                                     = 10;
	public static final int o4                                     = 5;
	public static final int o5                                     = 46;
	public static final int p                                      = 4;
	public static final int p0                                     = 22;
	public static final int p1                                     = 1;
	public static final int p2                                     = 19;
	public static final int p3                                     = 11;
	public static final int p4                                     = 6;
	public static final int p5                                     = 47;
	public static final int q                                      = 5;
	public static final int q0                                     = 23;
	public static final int q3                                     = 12;
	public static final int q4                                     = 7;
	/**
	 * 48 is the highest value any constant holds. It is the last valid position of w4, whose 49
	 * entries run from 0 to 48, and it is still inside B.
	 */
	public static final int q5                                     = 48;
	public static final int r                                      = 6;
	public static final int r0                                     = 24;
	public static final int r1                                     = 0;
	public static final int r3                                     = 13;
	public static final int r4                                     = 8;
	public static final int s                                      = 7;
	public static final int s0                                     = 25;
	public static final int s1                                     = 1;
	public static final int s2                                     = 1;
	public static final int s3                                     = 14;
	public static final int s4                                     = 9;
	/**
	 * s5, t5 and u5 hold 0, 1 and 2, far below the 37 to 48 of the neighbouring names ending in 5,
	 * so the numeric suffix does not set the range of values either.
	 */
	public static final int s5                                     = 0;
	public static final int t0                                     = 26;
	public static final int t1                                     = 2;
	public static final int t2                                     = 2;
	public static final int t3                                     = 15;
	public static final int t4                                     = 10;
	public static final int t5                                     = 1;
	public static final int u0                                     = 27;
	public static final int u1                                     = 3;
	public static final int u2                                     = 3;
	public static final int u3                                     = 16;
	public static final int u4                                     = 12;
	public static final int u5                                     = 2;
	public static final int v                                      = 0;
	public static final int v0                                     = 28;
	public static final int v1                                     = 4;
	public static final int v2                                     = 4;
	public static final int v3                                     = 17;
	public static final int v4                                     = 14;
	public static final int w                                      = 1;
	public static final int w0                                     = 29;
	public static final int w1                                     = 5;
	public static final int w2                                     = 5;
	public static final int w3                                     = 18;
	public static final int x0                                     = 30;
	public static final int x1                                     = 6;
	public static final int x2                                     = 6;
	public static final int x3                                     = 19;
	public static final int x4                                     = 0;
	public static final int y0                                     = 31;
	public static final int y1                                     = 7;
	public static final int y2                                     = 7;
	public static final int y3                                     = 20;
	public static final int y4                                     = 1;
	public static final int z0                                     = 32;
	public static final int z1                                     = 8;
	public static final int z2                                     = 8;
	/**
	 * The index constants end here; none is negative, so each is a valid position in any array
	 * longer than its value.
	 */
	public static final int z4                                     = 2;
	
	/* Attribute resource id sets. */
	public static final int[] a =
	{
		2130968659,
		2130968666,
		2130968667,
		2130968813,
		2130968814,
		2130968815,
		2130968816,
		2130968817,
		2130968818,
		2130968855,
		2130968871,
		2130968872,
		2130968900,
		2130968984,
		2130968990,
		2130968996,
		2130968997,
		2130968999,
		2130969011,
		2130969025,
		2130969141,
		2130969283,
		2130969321,
		2130969326,
		2130969327,
		2130969412,
		2130969415,
		2130969503,
		2130969513
	};
	/**
	 * Single value, so index 0 is the only valid position. The same number opens k1 and T1, so
	 * each of those arrays also has it at index 0.
	 */
	public static final int[] b =
	{
		16842931
	};
	/**
	 * Single entry that is also the first element of R, so c[0] and R[0] give the same number,
	 * 16843071.
	 */
	public static final int[] c =
	{
		16843071
	};
	/**
	 * Empty array: its length is 0, a loop over it runs no times, and any index, 0 included,
	 * throws ArrayIndexOutOfBoundsException.
	 */
	public static final int[] d =
	{
	};
	/**
	 * Five of its six values also appear in array a, at different positions: 2130968984 is e[3]
	 * but a[13]. Inserting a value anywhere but at the end shifts every later element up one, so
	 * any index pointing past that spot would then read a different value.
	 */
	public static final int[] e =
	{
		2130968659,
		2130968666,
		2130968777,
		2130968984,
		2130969415,
		2130969513
	};
	/**
	 * Two ascending values, so 0 reads 2130968919 and 1 reads 2130969012.
	 */
	public static final int[] f =
	{
		2130968919,
		2130969012
	};
	/**
	 * Eight entries. One value below 2130968576 comes first and seven larger ones follow, as
	 * ascending order requires whenever both sizes are mixed in one array.
	 */
	public static final int[] g =
	{
		16842994,
		2130968718,
		2130968719,
		2130969130,
		2130969131,
		2130969280,
		2130969369,
		2130969371
	};
	/**
	 * Holds the same six values in the same order as c4, so h[k] equals c4[k] for each k from 0 to
	 * 5.
	 */
	public static final int[] h =
	{
		16843036,
		16843156,
		16843157,
		16843158,
		16843532,
		16843533
	};
	/**
	 * Its second value, 16843161, is the only entry of d4 and the first of j.
	 */
	public static final int[] i =
	{
		16842960,
		16843161
	};
	/**
	 * 16843161 sits at index 0 here but at index 1 in i, so one id takes different positions in
	 * different arrays.
	 */
	public static final int[] j =
	{
		16843161,
		16843849,
		16843850,
		16843851
	};
	/**
	 * Eight entries, indices 0 to 7. The value at index 3, 2130968900, is also found in a, D, E,
	 * m1, q1, X1, d3 and U3.
	 */
	public static final int[] k =
	{
		16842964,
		16843919,
		16844096,
		2130968900,
		2130968920,
		2130969122,
		2130969123,
		2130969406
	};
	/**
	 * The values have gaps between them (…400, …401, …403, …404), yet positions still run 0 to 3,
	 * because an index counts entries, not id values.
	 */
	public static final int[] t =
	{
		2130969400,
		2130969401,
		2130969403,
		2130969404
	};
	/**
	 * Two entries, so only indices 0 and 1 are valid.
	 */
	public static final int[] u =
	{
		2130969119,
		2130969120
	};
	/**
	 * Three values above 2130968576 follow one below it, so x[0] is 16843033 and x[1] to x[3] hold
	 * the larger ids.
	 */
	public static final int[] x =
	{
		16843033,
		2130969391,
		2130969501,
		2130969502
	};
	/**
	 * Shares 16843074 with e4, where that value sits at index 2 instead of 0.
	 */
	public static final int[] y =
	{
		16843074,
		2130969498,
		2130969499,
		2130969500
	};
	/**
	 * All seven values are below 2130968576. Its first value, 16842804, also opens A, S, W2 and
	 * r5.
	 */
	public static final int[] z =
	{
		16842804,
		16843117,
		16843118,
		16843119,
		16843120,
		16843666,
		16843667
	};
	/**
	 * 21 entries, indices 0 to 20. It shares four values with i4 at other positions: 2130968975 is
	 * A[16] but i4[13].
	 */
	public static final int[] A =
	{
		16842804,
		2130968653,
		2130968654,
		2130968655,
		2130968656,
		2130968657,
		2130968884,
		2130968885,
		2130968886,
		2130968887,
		2130968889,
		2130968890,
		2130968891,
		2130968892,
		2130968942,
		2130968966,
		2130968975,
		2130969045,
		2130969124,
		2130969463,
		2130969490
	};
	/**
	 * The longest array, with 125 entries and valid indices 0 to 124. Indices from 49 to 124 fit
	 * no other array here.
	 */
	public static final int[] B =
	{
		16842839,
		16842926,
		2130968576,
		2130968577,
		2130968578,
		2130968579,
		2130968580,
		2130968581,
		2130968582,
		2130968583,
		2130968584,
		2130968585,
		2130968586,
		2130968587,
		2130968588,
		2130968590,
		2130968591,
		2130968592,
		2130968593,
		2130968594,
		2130968595,
		2130968596,
		2130968597,
		2130968598,
		2130968599,
		2130968600,
		2130968601,
		2130968602,
		2130968603,
		2130968604,
		2130968605,
		2130968606,
		2130968610,
		2130968614,
		2130968615,
		2130968616,
		2130968617,
		2130968652,
		2130968696,
		2130968711,
		2130968712,
		2130968713,
		2130968714,
		2130968715,
		2130968721,
		2130968722,
		2130968734,
		2130968741,
		2130968783,
		2130968784,
		2130968785,
		2130968786,
		2130968787,
		2130968788,
		2130968789,
		2130968796,
		2130968797,
		2130968804,
		2130968826,
		2130968868,
		2130968869,
		2130968870,
		2130968876,
		2130968878,
		2130968894,
		2130968895,
		2130968897,
		2130968898,
		2130968899,
		2130968996,
		2130969010,
		2130969126,
		2130969127,
		2130969128,
		2130969129,
		2130969132,
		2130969133,
		2130969134,
		2130969135,
		2130969136,
		2130969137,
		2130969138,
		2130969139,
		2130969140,
		2130969301,
		2130969302,
		2130969303,
		2130969320,
		2130969322,
		2130969331,
		2130969333,
		2130969334,
		2130969335,
		2130969351,
		2130969352,
		2130969353,
		2130969354,
		2130969388,
		2130969389,
		2130969420,
		2130969474,
		2130969476,
		2130969477,
		2130969478,
		2130969480,
		2130969481,
		2130969482,
		2130969483,
		2130969486,
		2130969487,
		2130969515,
		2130969516,
		2130969517,
		2130969518,
		2130969536,
		2130969545,
		2130969546,
		2130969547,
		2130969548,
		2130969549,
		2130969550,
		2130969551,
		2130969552,
		2130969553,
		2130969554
	};
	/**
	 * Five entries, all above 2130968576, so valid indices run 0 to 4.
	 */
	public static final int[] C =
	{
		2130968660,
		2130968670,
		2130968672,
		2130969165,
		2130969286
	};
	/**
	 * D and E both begin with 2130968668 and 2130968900, so indices 0 and 1 give the same values
	 * in either array; from index 2 they differ.
	 */
	public static final int[] D =
	{
		2130968668,
		2130968900,
		2130968930,
		2130968931,
		2130968932,
		2130968933,
		2130968934,
		2130968991
	};
	/**
	 * Twelve entries ending in 2130969202, which also ends d3 and is v5[14].
	 */
	public static final int[] E =
	{
		2130968668,
		2130968900,
		2130969017,
		2130969020,
		2130969022,
		2130969023,
		2130969026,
		2130969038,
		2130969039,
		2130969040,
		2130969044,
		2130969202
	};
	/**
	 * Its last two values, 2130969355 and 2130969358, form a pair that also appears adjacent and
	 * in that order in S, q1, X1, L2, w4 and Q2.
	 */
	public static final int[] F =
	{
		16843840,
		2130968668,
		2130968679,
		2130968680,
		2130968681,
		2130968682,
		2130968684,
		2130968685,
		2130968686,
		2130969355,
		2130969358
	};
	/**
	 * Single entry; only index 0 is valid.
	 */
	public static final int[] Q =
	{
		2130968620
	};
	/**
	 * Thirteen entries: two below 2130968576, then eleven above. Index 0 matches c[0].
	 */
	public static final int[] R =
	{
		16843071,
		16843072,
		2130968725,
		2130968726,
		2130968727,
		2130968729,
		2130968730,
		2130968731,
		2130968819,
		2130968820,
		2130968821,
		2130968822,
		2130968823
	};
	/**
	 * 40 entries, indices 0 to 39. The first six are below 2130968576, so the larger ids start at
	 * S[6], which is 2130968737.
	 */
	public static final int[] S =
	{
		16842804,
		16842904,
		16842923,
		16843039,
		16843087,
		16843237,
		2130968737,
		2130968738,
		2130968740,
		2130968742,
		2130968743,
		2130968744,
		2130968746,
		2130968747,
		2130968748,
		2130968749,
		2130968750,
		2130968751,
		2130968752,
		2130968757,
		2130968758,
		2130968759,
		2130968761,
		2130968770,
		2130968771,
		2130968772,
		2130968773,
		2130968774,
		2130968775,
		2130968776,
		2130968912,
		2130968989,
		2130969000,
		2130969004,
		2130969341,
		2130969355,
		2130969358,
		2130969366,
		2130969488,
		2130969491
	};
	/**
	 * Six entries. Its last value, 2130969373, is also the second entry of q2, so G0[5] equals
	 * q2[1].
	 */
	public static final int[] G0 =
	{
		2130968736,
		2130968753,
		2130968754,
		2130968755,
		2130969372,
		2130969373
	};
	/**
	 * Sixteen entries, indices 0 to 15, all above 2130968576.
	 */
	public static final int[] N0 =
	{
		2130968780,
		2130968781,
		2130968824,
		2130968921,
		2130968922,
		2130968923,
		2130968924,
		2130968925,
		2130968926,
		2130968927,
		2130969346,
		2130969348,
		2130969407,
		2130969503,
		2130969504,
		2130969514
	};
	public static final int[] e1 =
	{
		2130969054,
		2130969055
	};
	/**
	 * Its first value, 16843173, is also R1[0]. The third value, 2130968621, is the only one above
	 * 2130968576.
	 */
	public static final int[] h1 =
	{
		16843173,
		16843551,
		2130968621
	};
	public static final int[] i1 =
	{
		16843015,
		2130968716,
		2130968723,
		2130968724
	};
	public static final int[] j1 =
	{
		2130969043,
		2130969405
	};
	/**
	 * Seven entries; k1[0] equals b[0] and T1[0].
	 */
	public static final int[] k1 =
	{
		16842931,
		2130969051,
		2130969052,
		2130969053,
		2130969098,
		2130969110,
		2130969111
	};
	public static final int[] l1 =
	{
		2130968630,
		2130968631,
		2130968673,
		2130968782,
		2130968888,
		2130968980,
		2130969387,
		2130969494
	};
	public static final int[] m1 =
	{
		2130968900,
		2130968928,
		2130968989,
		2130969366,
		2130969370
	};
	public static final int[] n1 =
	{
		2130968677,
		2130968678
	};
	/**
	 * Sixteen entries. Its first two values match x5[1] and x5[2], shifted by one because x5
	 * starts with a smaller value.
	 */
	public static final int[] q1 =
	{
		2130968668,
		2130968669,
		2130968695,
		2130968900,
		2130968912,
		2130968935,
		2130968936,
		2130968989,
		2130968998,
		2130969168,
		2130969324,
		2130969341,
		2130969355,
		2130969358,
		2130969366,
		2130969533
	};
	/**
	 * Its only value is n1[0], so F1[0] and n1[0] read the same number; n1 adds 2130968678 at
	 * index 1.
	 */
	public static final int[] F1 =
	{
		2130968677
	};
	public static final int[] H1 =
	{
		2130969034,
		2130969125
	};
	/**
	 * Seven consecutive values from 2130968967 to 2130968973, so K1[i] equals 2130968967 + i for
	 * each i from 0 to 6.
	 */
	public static final int[] K1 =
	{
		2130968967,
		2130968968,
		2130968969,
		2130968970,
		2130968971,
		2130968972,
		2130968973
	};
	/**
	 * Ten entries: five below 2130968576 at indices 0 to 4, then five above at 5 to 9.
	 */
	public static final int[] L1 =
	{
		16844082,
		16844083,
		16844095,
		16844143,
		16844144,
		2130968965,
		2130968974,
		2130968975,
		2130968976,
		2130969532
	};
	public static final int[] M1 =
	{
		16843017,
		16843264,
		2130968977
	};
	/**
	 * Twelve entries, every one below 2130968576.
	 */
	public static final int[] Q1 =
	{
		16843165,
		16843166,
		16843169,
		16843170,
		16843171,
		16843172,
		16843265,
		16843275,
		16844048,
		16844049,
		16844050,
		16844051
	};
	public static final int[] R1 =
	{
		16843173,
		16844052
	};
	public static final int[] S1 =
	{
		16842927,
		16842948,
		16843046,
		16843047,
		16843048,
		2130968872,
		2130968877,
		2130969201,
		2130969365
	};
	public static final int[] T1 =
	{
		16842931,
		16842996,
		16842997,
		16843137
	};
	public static final int[] U1 =
	{
		16843436,
		16843437
	};
	/**
	 * Four consecutive values, so V1[i] is 2130968661 + i for i from 0 to 3.
	 */
	public static final int[] V1 =
	{
		2130968661,
		2130968662,
		2130968663,
		2130968664
	};
	/**
	 * Five consecutive values, so W1[i] is 2130969144 + i for i from 0 to 4.
	 */
	public static final int[] W1 =
	{
		2130969144,
		2130969145,
		2130969146,
		2130969147,
		2130969148
	};
	/**
	 * Twenty entries. X1[0] to X1[3] equal A2[0] to A2[3]. X1[7], 2130968833, is the one value
	 * between I3's first and last entries that I3 lacks.
	 */
	public static final int[] X1 =
	{
		16843191,
		16843192,
		16843193,
		16843194,
		16843237,
		2130968668,
		2130968669,
		2130968833,
		2130968900,
		2130968999,
		2130969001,
		2130969002,
		2130969003,
		2130969005,
		2130969006,
		2130969341,
		2130969355,
		2130969358,
		2130969408,
		2130969409
	};
	public static final int[] q2 =
	{
		2130968735,
		2130969373
	};
	public static final int[] r2 =
	{
		16843277,
		2130968858,
		2130968859,
		2130968860,
		2130968861,
		2130969332,
		2130969555,
		2130969556,
		2130969557
	};
	/**
	 * Ten entries. Its last value, 2130969040, is also E[9] and d3[19], so the same id is read
	 * through three different indices.
	 */
	public static final int[] A2 =
	{
		16843191,
		16843192,
		16843193,
		16843194,
		2130969018,
		2130969027,
		2130969028,
		2130969035,
		2130969036,
		2130969040
	};
	public static final int[] L2 =
	{
		16843237,
		2130968728,
		2130968737,
		2130968739,
		2130969341,
		2130969355,
		2130969358,
		2130969402,
		2130969408,
		2130969409
	};
	/**
	 * Same single value as O2 and f4, so M2[0], O2[0] and f4[0] are equal.
	 */
	public static final int[] M2 =
	{
		2130969534
	};
	public static final int[] O2 =
	{
		2130969534
	};
	public static final int[] Q2 =
	{
		2130969355,
		2130969358
	};
	/**
	 * W2 is this array with 16842804 put in front, so 2130969124 is T2[1] but W2[2].
	 */
	public static final int[] T2 =
	{
		16844159,
		2130969124
	};
	public static final int[] W2 =
	{
		16842804,
		16844159,
		2130969124
	};
	/**
	 * Shares five values with b3: 16842766, 16842960, 16843156, 16843230 and 16843231.
	 */
	public static final int[] a3 =
	{
		16842766,
		16842960,
		16843156,
		16843230,
		16843231,
		16843232
	};
	/**
	 * 23 entries, thirteen of them below 2130968576, so b3[13] is the first larger id, 2130968589.
	 */
	public static final int[] b3 =
	{
		16842754,
		16842766,
		16842960,
		16843014,
		16843156,
		16843230,
		16843231,
		16843233,
		16843234,
		16843235,
		16843236,
		16843237,
		16843375,
		2130968589,
		2130968607,
		2130968609,
		2130968622,
		2130968812,
		2130969005,
		2130969006,
		2130969287,
		2130969361,
		2130969519
	};
	public static final int[] c3 =
	{
		16842926,
		16843052,
		16843053,
		16843054,
		16843055,
		16843056,
		16843057,
		2130969323,
		2130969410
	};
	/**
	 * 21 entries, indices 0 to 20. Three values below 2130968576 lead, so d3[3] is 2130968900.
	 */
	public static final int[] d3 =
	{
		16842964,
		16842973,
		16843039,
		2130968900,
		2130968983,
		2130969017,
		2130969019,
		2130969021,
		2130969022,
		2130969023,
		2130969024,
		2130969027,
		2130969028,
		2130969029,
		2130969030,
		2130969031,
		2130969032,
		2130969033,
		2130969037,
		2130969040,
		2130969202
	};
	/**
	 * Its first value, 16843126, is b4[1], one position later there because b4 starts with a
	 * smaller value.
	 */
	public static final int[] z3 =
	{
		16843126,
		16843465,
		2130969294
	};
	public static final int[] A3 =
	{
		2130969399
	};
	public static final int[] B3 =
	{
		2130969296,
		2130969299
	};
	public static final int[] C3 =
	{
		16842948,
		16842993,
		2130968937,
		2130968938,
		2130968939,
		2130968940,
		2130968941,
		2130969049,
		2130969340,
		2130969377,
		2130969392
	};
	public static final int[] D3 =
	{
		2130969013
	};
	public static final int[] F3 =
	{
		2130968683
	};
	public static final int[] H3 =
	{
		16842970,
		16843039,
		16843296,
		16843364,
		2130968770,
		2130968805,
		2130968863,
		2130968982,
		2130969007,
		2130969046,
		2130969328,
		2130969329,
		2130969349,
		2130969350,
		2130969411,
		2130969416,
		2130969538
	};
	/**
	 * Ten values from 2130968828 to 2130968838 without 2130968833. I3[i] is therefore 2130968828 +
	 * i for i from 0 to 4, and 2130968829 + i for i from 5 to 9.
	 */
	public static final int[] I3 =
	{
		2130968828,
		2130968829,
		2130968830,
		2130968831,
		2130968832,
		2130968834,
		2130968835,
		2130968836,
		2130968837,
		2130968838
	};
	public static final int[] T3 =
	{
		2130969375,
		2130969376
	};
	public static final int[] U3 =
	{
		16843039,
		2130968608,
		2130968626,
		2130968665,
		2130968900,
		2130969163
	};
	public static final int[] b4 =
	{
		16842930,
		16843126,
		16843131,
		16843362,
		2130969321
	};
	/**
	 * Same contents as h, so either array gives the same value for a given index.
	 */
	public static final int[] c4 =
	{
		16843036,
		16843156,
		16843157,
		16843158,
		16843532,
		16843533
	};
	public static final int[] d4 =
	{
		16843161
	};
	/**
	 * Fourteen entries: three below 2130968576 at indices 0 to 2, then eleven above.
	 */
	public static final int[] e4 =
	{
		16843044,
		16843045,
		16843074,
		2130969368,
		2130969390,
		2130969418,
		2130969419,
		2130969421,
		2130969495,
		2130969496,
		2130969497,
		2130969523,
		2130969524,
		2130969525
	};
	/**
	 * Third copy of the single value held by M2 and O2.
	 */
	public static final int[] f4 =
	{
		2130969534
	};
	public static final int[] g4 =
	{
		16842754,
		16842994,
		16843087
	};
	/**
	 * 25 values from 2130969422 to 2130969447 without 2130969444. h4[i] is 2130969422 + i up to i
	 * = 21, and 2130969423 + i from 22 to 24.
	 */
	public static final int[] h4 =
	{
		2130969422,
		2130969423,
		2130969424,
		2130969425,
		2130969426,
		2130969427,
		2130969428,
		2130969429,
		2130969430,
		2130969431,
		2130969432,
		2130969433,
		2130969434,
		2130969435,
		2130969436,
		2130969437,
		2130969438,
		2130969439,
		2130969440,
		2130969441,
		2130969442,
		2130969443,
		2130969445,
		2130969446,
		2130969447
	};
	/**
	 * Sixteen entries. Indices 12 to 15 hold the four values it shares with A.
	 */
	public static final int[] i4 =
	{
		16842901,
		16842902,
		16842903,
		16842904,
		16842906,
		16842907,
		16843105,
		16843106,
		16843107,
		16843108,
		16843692,
		16844165,
		2130968966,
		2130968975,
		2130969463,
		2130969490
	};
	/**
	 * 49 entries, so indices 0 to 48 are valid. It is the only array besides B that index 48 fits.
	 */
	public static final int[] w4 =
	{
		16842906,
		16843088,
		2130968701,
		2130968702,
		2130968703,
		2130968704,
		2130968705,
		2130968706,
		2130968707,
		2130968708,
		2130968709,
		2130968839,
		2130968840,
		2130968841,
		2130968842,
		2130968843,
		2130968844,
		2130968904,
		2130968905,
		2130968906,
		2130968907,
		2130968908,
		2130968909,
		2130968913,
		2130968914,
		2130968915,
		2130968916,
		2130968917,
		2130968918,
		2130968985,
		2130968986,
		2130968987,
		2130968988,
		2130968992,
		2130968993,
		2130968994,
		2130968995,
		2130969304,
		2130969305,
		2130969306,
		2130969307,
		2130969308,
		2130969355,
		2130969358,
		2130969394,
		2130969395,
		2130969396,
		2130969397,
		2130969398
	};
	public static final int[] r5 =
	{
		16842804,
		2130968910,
		2130968911
	};
	/**
	 * 30 entries. Indices 5 to 10 hold 2130968813 to 2130968818, the same run that array a holds
	 * at 3 to 8.
	 */
	public static final int[] v5 =
	{
		16842927,
		16843072,
		2130968717,
		2130968778,
		2130968779,
		2130968813,
		2130968814,
		2130968815,
		2130968816,
		2130968817,
		2130968818,
		2130969141,
		2130969142,
		2130969164,
		2130969202,
		2130969281,
		2130969282,
		2130969321,
		2130969412,
		2130969413,
		2130969414,
		2130969503,
		2130969505,
		2130969506,
		2130969507,
		2130969508,
		2130969509,
		2130969510,
		2130969511,
		2130969512
	};
	public static final int[] w5 =
	{
		16842752,
		16842970,
		2130969297,
		2130969298,
		2130969492
	};
	/**
	 * Starts with 16842964 and then holds 2130968668 and 2130968669, which are q1[0] and q1[1].
	 */
	public static final int[] x5 =
	{
		16842964,
		2130968668,
		2130968669
	};
	/**
	 * Single value that is also C3[0] and S1[1].
	 */
	public static final int[] y5 =
	{
		16842948
	};
	/**
	 * Three entries. 16842960 at index 0 also appears in i, a3 and b3, and 16842994 at index 1
	 * appears in g and g4.
	 */
	public static final int[] z5 =
	{
		16842960,
		16842994,
		16842995
	};
	
}
