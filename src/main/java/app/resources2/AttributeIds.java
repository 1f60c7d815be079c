/*
 * Holds fixed integer data in public static fields and computes nothing: the class has no methods,
 * and one static initializer fills the fields from literals. The scalar int fields take small
 * values from 1 to 73, and the int[] fields hold ascending lists of large integers, some of which
 * recur across many arrays. Nothing is final, so a value exists only after class initialization,
 * which the first read of any field triggers. Any code can then reassign a field or overwrite an
 * array element, and every later reader sees the change.
 */
package app.resources2;

/**
 * Declared abstract with no constructor written, so new AttributeIds() does not compile and
 * members are reached only through the class name, as in AttributeIds.attrA0. Scalar declarations
 * run capitals first, then lower case, and within each letter the bare name comes before the digit
 * suffixes in rising order. The static block follows the same order, which lets a reader line a
 * field up with its assignment.
 */
public abstract class AttributeIds {
    /**
     * Each scalar from here through attrz8 that the static block sets receives a value from 1 to
     * 73. Values are not unique: attrA3, attrC6, attrG1 and attrQ2 all hold 2, so a value alone
     * never tells which field produced it. Because none of these fields is final, none is a
     * compile-time constant, and none can serve as a case label in a switch.
     */
    public static int attrA0;
    public static int attrA1;
    /**
     * attrA2 opens the suffix-2 series. The static block gives A2 to D2 the values 9 to 12, then
     * jumps to 15 for E2 and 16 for F2. The lower-case run i2 to m2 holds 2 to 6, and s2 to z2
     * holds 1 to 8. Each value is a separate literal, so changing one entry shifts none of its
     * neighbours.
     */
    public static int attrA2;
    /**
     * Fields ending in 3 climb by one per letter from attrA3 = 2 up to attrO3 = 16, then resume at
     * attrP3 = 19 through attrR3 = 21, leaving 17 and 18 out of that run. Later runs restart low:
     * U3, V3 and W3 hold 1, 2 and 3, and r3 to w3 hold 1 to 6.
     */
    public static int attrA3;
    public static int attrA4;
    public static int attrA6;
    public static int attrA7;
    /**
     * attrA8 is 50. Across the fields ending in 8, a8 to z8 hold 24 to 49, A8 to L8 continue with
     * 50 to 61, and M8 to V8 hold 64 to 73, skipping 62 and 63. attrY8 and attrZ8 break the
     * pattern with 1 and 2. Worked example: attri8 sits eight letters after attra8, so it holds 24
     * + 8 = 32.
     */
    public static int attrA8;
    public static int attrB0;
    public static int attrB1;
    public static int attrB2;
    public static int attrB3;
    public static int attrB4;
    /**
     * Fields ending in 6 form several short runs. B6 to G6 hold 1 to 6, then H6 and I6 jump to 9
     * and 10. K6 to O6 hold 2 to 6, T6 to Z6 hold 1 to 7, and q6 to y6 hold 1 to 9. attrm6 = 24
     * and attrn6 = 27 stand outside any run.
     */
    public static int attrB6;
    public static int attrB8;
    public static int attrC0;
    public static int attrC1;
    public static int attrC2;
    public static int attrC3;
    public static int attrC4;
    public static int attrC6;
    public static int attrC7;
    public static int attrC8;
    public static int attrD0;
    public static int attrD2;
    public static int attrD3;
    public static int attrD6;
    /**
     * From attrD7 = 1 to attrZ7 = 23 each capital letter adds one, so attrP7, twelve letters after
     * D, holds 1 + 12 = 13. The lower-case run n7 to w7 holds 1 to 10, after which x7 and y7 take
     * 12 and 14. Separately, a7 and b7 hold 8 and 9.
     */
    public static int attrD7;
    public static int attrD8;
    public static int attrE0;
    public static int attrE1;
    public static int attrE2;
    public static int attrE3;
    public static int attrE4;
    public static int attrE6;
    public static int attrE7;
    public static int attrE8;
    public static int attrF0;
    /**
     * attrF1 through attrK1 hold 1 to 6, and attra1 through attrz1 hold 12 to 37, one step per
     * letter. attrA1, attrB1 and attrC1 resume at 39, 40 and 41, so 38 is absent from that run.
     * attrO1 and attrR1 both hold 1, and attrS1 holds 2.
     */
    public static int attrF1;
    public static int attrF2;
    public static int attrF3;
    /**
     * Suffix-4 values: F4 to I4 are 1 to 4, and J4 to N4 skip 5 and run 6 to 10. Among lower-case
     * names, a4 to g4 run 3 to 10 with d4 jumping to 7, j4 to r4 run 1 to 9, and u4 to z4 run 1 to
     * 6. attrA4 = 7, attrB4 = 11 and attrC4 = 12 lie outside these runs, as do S4, V4 and Z4, each
     * set to 1.
     */
    public static int attrF4;
    public static int attrF5;
    public static int attrF6;
    public static int attrF7;
    public static int attrF8;
    public static int attrG0;
    public static int attrG1;
    public static int attrG3;
    public static int attrG4;
    public static int attrG6;
    public static int attrG7;
    public static int attrG8;
    /**
     * Fields with no digit suffix hold the smallest values: H to P take 1 to 9, S to Z take 1 to
     * 8, m to t take 1 to 8, and x and y take 1 and 2. Worked example: attrL is four letters after
     * attrH, so it holds 1 + 4 = 5.
     */
    public static int attrH;
    public static int attrH1;
    public static int attrH2;
    public static int attrH3;
    public static int attrH4;
    public static int attrH6;
    public static int attrH7;
    public static int attrH8;
    public static int attrI;
    public static int attrI1;
    public static int attrI3;
    public static int attrI4;
    public static int attrI6;
    public static int attrI7;
    public static int attrI8;
    public static int attrJ;
    public static int attrJ1;
    public static int attrJ2;
    public static int attrJ3;
    public static int attrJ4;
    public static int attrJ5;
    public static int attrJ7;
    public static int attrJ8;
    public static int attrK;
    public static int attrK0;
    public static int attrK1;
    public static int attrK2;
    public static int attrK3;
    public static int attrK4;
    public static int attrK6;
    public static int attrK7;
    public static int attrK8;
    public static int attrL;
    public static int attrL3;
    public static int attrL4;
    public static int attrL6;
    public static int attrL7;
    public static int attrL8;
    public static int attrM;
    public static int attrM0;
    public static int attrM3;
    public static int attrM4;
    public static int attrM5;
    public static int attrM6;
    public static int attrM7;
    public static int attrM8;
    public static int attrN;
    public static int attrN1;
    public static int attrN3;
    public static int attrN4;
    public static int attrN6;
    public static int attrN7;
    public static int attrN8;
    public static int attrO;
    public static int attrO1;
    public static int attrO2;
    public static int attrO3;
    public static int attrO5;
    public static int attrO6;
    public static int attrO7;
    public static int attrO8;
    public static int attrP;
    public static int attrP0;
    public static int attrP2;
    public static int attrP3;
    /**
     * attrP5 through attrZ5 count up from 1 to 11, one per letter, so attrU5, five letters after
     * P, holds 6. Among lower-case names, d5 and e5 hold 1 and 2, i5 to l5 hold 1 to 4, and attra5
     * holds 2.
     */
    public static int attrP5;
    public static int attrP7;
    public static int attrP8;
    /**
     * Suffix-0 values: attrQ0 is 1, and R0 to Z0 climb from 3 to 11. Among lower-case names, a0 to
     * h0 run 9 to 16 and l0 to z0 run 1 to 15. Among capitals before Q, A0 to F0 hold 16 to 21, G0
     * jumps to 23, and K0 holds 3, the same value as R0.
     */
    public static int attrQ0;
    public static int attrQ1;
    public static int attrQ2;
    public static int attrQ3;
    public static int attrQ5;
    public static int attrQ7;
    public static int attrQ8;
    public static int attrR;
    public static int attrR0;
    public static int attrR1;
    public static int attrR3;
    public static int attrR4;
    public static int attrR5;
    public static int attrR7;
    public static int attrR8;
    public static int attrS;
    public static int attrS0;
    public static int attrS1;
    public static int attrS4;
    public static int attrS5;
    public static int attrS6;
    public static int attrS7;
    public static int attrS8;
    public static int attrT;
    public static int attrT0;
    public static int attrT3;
    public static int attrT5;
    public static int attrT6;
    public static int attrT7;
    public static int attrT8;
    public static int attrU;
    public static int attrU0;
    public static int attrU3;
    public static int attrU4;
    public static int attrU5;
    public static int attrU6;
    public static int attrU7;
    public static int attrU8;
    public static int attrV;
    public static int attrV0;
    public static int attrV3;
    public static int attrV4;
    public static int attrV5;
    public static int attrV6;
    public static int attrV7;
    public static int attrV8;
    public static int attrW;
    public static int attrW0;
    public static int attrW3;
    public static int attrW5;
    public static int attrW6;
    public static int attrW7;
    public static int attrX;
    public static int attrX0;
    public static int attrX2;
    public static int attrX5;
    public static int attrX6;
    public static int attrX7;
    public static int attrX8;
    public static int attrY;
    public static int attrY0;
    public static int attrY2;
    public static int attrY3;
    public static int attrY4;
    public static int attrY5;
    public static int attrY6;
    public static int attrY7;
    public static int attrY8;
    public static int attrZ;
    public static int attrZ0;
    public static int attrZ2;
    public static int attrZ3;
    public static int attrZ4;
    public static int attrZ5;
    public static int attrZ6;
    public static int attrZ7;
    public static int attrZ8;
    public static int attra0;
    public static int attra1;
    public static int attra4;
    public static int attra5;
    public static int attra6;
    public static int attra7;
    public static int attra8;
    public static int attrb0;
    public static int attrb1;
    public static int attrb4;
    public static int attrb7;
    public static int attrb8;
    public static int attrc0;
    public static int attrc1;
    public static int attrc4;
    public static int attrc5;
    public static int attrc6;
    public static int attrc8;
    public static int attrd0;
    public static int attrd1;
    public static int attrd4;
    public static int attrd5;
    public static int attrd6;
    public static int attrd8;
    public static int attre0;
    public static int attre1;
    public static int attre4;
    public static int attre5;
    public static int attre6;
    public static int attre8;
    public static int attrf0;
    public static int attrf1;
    public static int attrf4;
    public static int attrf6;
    public static int attrf8;
    public static int attrg0;
    public static int attrg1;
    public static int attrg4;
    public static int attrg6;
    public static int attrg8;
    public static int attrh0;
    public static int attrh1;
    public static int attrh2;
    public static int attrh5;
    public static int attrh6;
    public static int attrh8;
    public static int attri1;
    public static int attri2;
    public static int attri4;
    public static int attri5;
    public static int attri6;
    public static int attri8;
    public static int attrj1;
    public static int attrj2;
    public static int attrj3;
    public static int attrj4;
    public static int attrj5;
    public static int attrj6;
    public static int attrj8;
    public static int attrk0;
    public static int attrk1;
    public static int attrk2;
    public static int attrk3;
    public static int attrk4;
    public static int attrk5;
    public static int attrk6;
    public static int attrk8;
    public static int attrl;
    public static int attrl0;
    public static int attrl1;
    public static int attrl2;
    public static int attrl3;
    public static int attrl4;
    public static int attrl5;
    public static int attrl6;
    public static int attrl8;
    public static int attrm;
    public static int attrm0;
    public static int attrm1;
    public static int attrm2;
    public static int attrm4;
    public static int attrm6;
    public static int attrm7;
    public static int attrm8;
    public static int attrn;
    public static int attrn0;
    public static int attrn1;
    public static int attrn4;
    public static int attrn6;
    public static int attrn7;
    public static int attrn8;
    public static int attro;
    public static int attro0;
    public static int attro1;
    public static int attro2;
    public static int attro4;
    public static int attro7;
    public static int attro8;
    public static int attrp;
    public static int attrp0;
    public static int attrp1;
    public static int attrp2;
    public static int attrp4;
    public static int attrp6;
    public static int attrp7;
    public static int attrp8;
    public static int attrq;
    public static int attrq0;
    public static int attrq1;
    public static int attrq3;
    public static int attrq4;
    public static int attrq6;
    public static int attrq7;
    public static int attrq8;
    public static int attrr;
    public static int attrr0;
    public static int attrr1;
    public static int attrr2;
    public static int attrr3;
    public static int attrr4;
    public static int attrr6;
    public static int attrr7;
    public static int attrr8;
    public static int attrs;
    public static int attrs0;
    public static int attrs1;
    public static int attrs2;
    public static int attrs3;
    public static int attrs6;
    public static int attrs7;
    public static int attrs8;
    public static int attrt;
    public static int attrt0;
    public static int attrt1;
    public static int attrt2;
    public static int attrt3;
    public static int attrt4;
    public static int attrt6;
    public static int attrt7;
    public static int attrt8;
    public static int attru0;
    public static int attru1;
    public static int attru2;
    public static int attru3;
    public static int attru4;
    public static int attru6;
    public static int attru7;
    public static int attru8;
    public static int attrv0;
    public static int attrv1;
    public static int attrv2;
    public static int attrv3;
    public static int attrv4;
    public static int attrv6;
    public static int attrv7;
    public static int attrv8;
    public static int attrw;
    public static int attrw0;
    public static int attrw1;
    public static int attrw2;
    public static int attrw3;
    public static int attrw4;
    public static int attrw6;
    public static int attrw7;
    public static int attrw8;
    public static int attrx;
    public static int attrx0;
    public static int attrx1;
    public static int attrx2;
    public static int attrx4;
    public static int attrx6;
    public static int attrx7;
    public static int attrx8;
    public static int attry;
    public static int attry0;
    public static int attry1;
    public static int attry2;
    public static int attry3;
    public static int attry4;
    public static int attry6;
    public static int attry7;
    public static int attry8;
    public static int attrz0;
    public static int attrz1;
    public static int attrz2;
    public static int attrz3;
    public static int attrz4;
    public static int attrz8;
    /**
     * Every int[] field below is assigned in the static block, so none is null once the class has
     * been initialized; styleabled and styleablez are the only empty ones. The arrays are ordinary
     * mutable objects shared by every reader. Writing styleableA[0] changes it for all code that
     * reads the field, and assigning a new array to a field swaps it for everyone.
     */
    public static int[] styleableA;
    public static int[] styleableb;
    public static int[] styleablec;
    public static int[] styleabled;
    public static int[] styleablee;
    public static int[] styleablef;
    public static int[] styleableg;
    public static int[] styleableh;
    public static int[] styleablei;
    public static int[] styleablej;
    public static int[] styleablek;
    public static int[] styleableu;
    public static int[] styleablev;
    public static int[] styleablez;
    /**
     * styleableA_ differs from styleableA only by its trailing underscore. The two are separate
     * fields with unrelated contents, four values here against twenty-nine there, so mixing up the
     * names still compiles but yields different data.
     */
    public static int[] styleableA_;
    public static int[] styleableB;
    public static int[] styleableC;
    public static int[] styleableD;
    public static int[] styleableE;
    public static int[] styleableF;
    public static int[] styleableG;
    public static int[] styleableQ;
    public static int[] styleablei0;
    public static int[] styleablej0;
    public static int[] styleableH0;
    public static int[] styleableI0;
    public static int[] styleableJ0;
    public static int[] styleableL0;
    public static int[] styleableN0;
    public static int[] styleableO0;
    public static int[] styleableD1;
    public static int[] styleableL1;
    public static int[] styleableM1;
    public static int[] styleableP1;
    public static int[] styleableT1;
    public static int[] styleableU1;
    public static int[] styleableV1;
    public static int[] styleableW1;
    public static int[] styleableX1;
    public static int[] styleableY1;
    public static int[] styleableZ1;
    public static int[] styleablea2;
    public static int[] styleableb2;
    public static int[] styleablec2;
    public static int[] styleabled2;
    public static int[] styleablee2;
    public static int[] styleablef2;
    public static int[] styleableg2;
    public static int[] styleablen2;
    public static int[] styleableq2;
    public static int[] styleableG2;
    public static int[] styleableI2;
    public static int[] styleableL2;
    public static int[] styleableM2;
    public static int[] styleableN2;
    public static int[] styleableR2;
    public static int[] styleableS2;
    public static int[] styleableT2;
    public static int[] styleableU2;
    public static int[] styleableV2;
    public static int[] styleableW2;
    public static int[] styleablea3;
    public static int[] styleableb3;
    public static int[] styleablec3;
    public static int[] styleabled3;
    public static int[] styleablee3;
    public static int[] styleablef3;
    public static int[] styleableg3;
    public static int[] styleableh3;
    public static int[] styleablei3;
    public static int[] styleablem3;
    public static int[] styleablen3;
    public static int[] styleableo3;
    public static int[] styleablep3;
    public static int[] styleablex3;
    public static int[] styleableS3;
    public static int[] styleableX3;
    public static int[] styleableh4;
    public static int[] styleables4;
    public static int[] styleableD4;
    public static int[] styleableO4;
    public static int[] styleableP4;
    public static int[] styleableQ4;
    public static int[] styleableT4;
    public static int[] styleableW4;
    public static int[] styleableX4;
    public static int[] styleableb5;
    public static int[] styleablef5;
    public static int[] styleableg5;
    public static int[] styleablem5;
    public static int[] styleablen5;
    public static int[] styleableo5;
    public static int[] styleablep5;
    public static int[] styleableq5;
    public static int[] styleabler5;
    public static int[] styleables5;
    public static int[] styleablet5;
    public static int[] styleableu5;
    public static int[] styleablev5;
    public static int[] styleablew5;
    public static int[] styleablex5;
    public static int[] styleabley5;
    public static int[] styleablez5;
    public static int[] styleableA5;
    public static int[] styleableB5;
    public static int[] styleableC5;
    public static int[] styleableD5;
    public static int[] styleableE5;
    public static int[] styleableG5;
    public static int[] styleableH5;
    public static int[] styleableI5;
    public static int[] styleableK5;
    public static int[] styleableL5;
    public static int[] styleableN5;
    public static int[] styleableb6;
    public static int[] styleableo6;
    public static int[] styleablez6;
    public static int[] styleableJ6;
    public static int[] styleableP6;
    public static int[] styleableQ6;
    public static int[] styleableR6;
    public static int[] styleablec7;
    public static int[] styleabled7;
    public static int[] styleablee7;
    public static int[] styleablef7;
    public static int[] styleableg7;
    public static int[] styleableh7;
    public static int[] styleablei7;
    public static int[] styleablej7;
    public static int[] styleablek7;
    public static int[] styleablel7;
    public static int[] styleablez7;
    public static int[] styleableB7;
    public static int[] styleableW8;
    public static int[] styleablea9;
    public static int[] styleableb9;
    public static int[] styleablec9;
    public static int[] styleabled9;
    public static int[] styleablee9;
    public static int[] styleablef9;
    public static int[] styleableg9;
    public static int[] styleableh9;
    public static int[] styleablei9;

    static {
        // The static block runs once, when the class is first initialized. The JVM makes any other
        // thread that reads a field wait until initialization finishes, so no reader sees a
        // half-filled class. Fields it never assigns, among them attrA6, attrA7, attrE1 and
        // attrH2, keep Java's default of 0. Every right-hand side is a literal or a new array, so
        // reordering lines changes no value.
        attrA0 = 16;
        attrA1 = 39;
        attrA2 = 9;
        attrA3 = 2;
        attrA4 = 7;
        attrA8 = 50;
        attrB0 = 17;
        attrB1 = 40;
        attrB2 = 10;
        attrB3 = 3;
        attrB4 = 11;
        attrB6 = 1;
        attrB8 = 51;
        attrC0 = 18;
        attrC1 = 41;
        attrC2 = 11;
        attrC3 = 4;
        attrC4 = 12;
        attrC6 = 2;
        attrC8 = 52;
        attrD0 = 19;
        attrD2 = 12;
        attrD3 = 5;
        attrD6 = 3;
        attrD7 = 1;
        attrD8 = 53;
        attrE0 = 20;
        attrE2 = 15;
        attrE3 = 6;
        attrE6 = 4;
        attrE7 = 2;
        attrE8 = 54;
        attrF0 = 21;
        attrF1 = 1;
        attrF2 = 16;
        attrF3 = 7;
        attrF4 = 1;
        attrF6 = 5;
        attrF7 = 3;
        attrF8 = 55;
        attrG0 = 23;
        attrG1 = 2;
        attrG3 = 8;
        attrG4 = 2;
        attrG6 = 6;
        attrG7 = 4;
        attrG8 = 56;
        attrH = 1;
        attrH1 = 3;
        attrH3 = 9;
        attrH4 = 3;
        attrH6 = 9;
        attrH7 = 5;
        attrH8 = 57;
        attrI = 2;
        attrI1 = 4;
        attrI3 = 10;
        attrI4 = 4;
        attrI6 = 10;
        attrI7 = 6;
        attrI8 = 58;
        attrJ = 3;
        attrJ1 = 5;
        attrJ3 = 11;
        attrJ4 = 6;
        attrJ7 = 7;
        attrJ8 = 59;
        attrK = 4;
        attrK0 = 3;
        attrK1 = 6;
        attrK2 = 1;
        attrK3 = 12;
        attrK4 = 7;
        attrK6 = 2;
        attrK7 = 8;
        attrK8 = 60;
        attrL = 5;
        attrL3 = 13;
        attrL4 = 8;
        attrL6 = 3;
        attrL7 = 9;
        attrL8 = 61;
        attrM = 6;
        attrM3 = 14;
        attrM4 = 9;
        attrM6 = 4;
        attrM7 = 10;
        attrM8 = 64;
        attrN = 7;
        attrN3 = 15;
        attrN4 = 10;
        attrN6 = 5;
        attrN7 = 11;
        attrN8 = 65;
        attrO = 8;
        attrO1 = 1;
        attrO3 = 16;
        attrO6 = 6;
        attrO7 = 12;
        attrO8 = 66;
        attrP = 9;
        attrP2 = 1;
        attrP3 = 19;
        attrP5 = 1;
        attrP7 = 13;
        attrP8 = 67;
        attrQ0 = 1;
        attrQ2 = 2;
        attrQ3 = 20;
        attrQ5 = 2;
        attrQ7 = 14;
        attrQ8 = 68;
        attrR0 = 3;
        attrR1 = 1;
        attrR3 = 21;
        attrR5 = 3;
        attrR7 = 15;
        attrR8 = 69;
        attrS = 1;
        attrS0 = 4;
        attrS1 = 2;
        attrS4 = 1;
        attrS5 = 4;
        attrS7 = 16;
        attrS8 = 70;
        attrT = 2;
        attrT0 = 5;
        attrT5 = 5;
        attrT6 = 1;
        attrT7 = 17;
        attrT8 = 71;
        attrU = 3;
        attrU0 = 6;
        attrU3 = 1;
        attrU5 = 6;
        attrU6 = 2;
        attrU7 = 18;
        attrU8 = 72;
        attrV = 4;
        attrV0 = 7;
        attrV3 = 2;
        attrV4 = 1;
        attrV5 = 7;
        attrV6 = 3;
        attrV7 = 19;
        attrV8 = 73;
        attrW = 5;
        attrW0 = 8;
        attrW3 = 3;
        attrW5 = 8;
        attrW6 = 4;
        attrW7 = 20;
        attrX = 6;
        attrX0 = 9;
        attrX2 = 3;
        attrX5 = 9;
        attrX6 = 5;
        attrX7 = 21;
        attrY = 7;
        attrY0 = 10;
        attrY2 = 4;
        attrY3 = 1;
        attrY5 = 10;
        attrY6 = 6;
        attrY7 = 22;
        attrY8 = 1;
        attrZ = 8;
        attrZ0 = 11;
        attrZ2 = 5;
        attrZ3 = 2;
        attrZ4 = 1;
        attrZ5 = 11;
        attrZ6 = 7;
        attrZ7 = 23;
        attrZ8 = 2;
        attra0 = 9;
        attra1 = 12;
        attra4 = 3;
        attra5 = 2;
        attra6 = 12;
        attra7 = 8;
        attra8 = 24;
        attrb0 = 10;
        attrb1 = 13;
        attrb4 = 4;
        attrb7 = 9;
        attrb8 = 25;
        attrc0 = 11;
        attrc1 = 14;
        attrc4 = 5;
        attrc8 = 26;
        attrd0 = 12;
        attrd1 = 15;
        attrd4 = 7;
        attrd5 = 1;
        attrd6 = 3;
        attrd8 = 27;
        attre0 = 13;
        attre1 = 16;
        attre4 = 8;
        attre5 = 2;
        attre6 = 4;
        attre8 = 28;
        attrf0 = 14;
        attrf1 = 17;
        attrf4 = 9;
        attrf6 = 7;
        attrf8 = 29;
        attrg0 = 15;
        attrg1 = 18;
        attrg4 = 10;
        attrg6 = 8;
        attrg8 = 30;
        attrh0 = 16;
        attrh1 = 19;
        attrh6 = 9;
        attrh8 = 31;
        attri1 = 20;
        attri2 = 2;
        attri5 = 1;
        attri6 = 10;
        attri8 = 32;
        attrj1 = 21;
        attrj2 = 3;
        attrj4 = 1;
        attrj5 = 2;
        attrj6 = 11;
        attrj8 = 33;
        attrk1 = 22;
        attrk2 = 4;
        attrk3 = 1;
        attrk4 = 2;
        attrk5 = 3;
        attrk6 = 16;
        attrk8 = 34;
        attrl0 = 1;
        attrl1 = 23;
        attrl2 = 5;
        attrl3 = 2;
        attrl4 = 3;
        attrl5 = 4;
        attrl6 = 17;
        attrl8 = 35;
        attrm = 1;
        attrm0 = 2;
        attrm1 = 24;
        attrm2 = 6;
        attrm4 = 4;
        attrm6 = 24;
        attrm8 = 36;
        attrn = 2;
        attrn0 = 3;
        attrn1 = 25;
        attrn4 = 5;
        attrn6 = 27;
        attrn7 = 1;
        attrn8 = 37;
        attro = 3;
        attro0 = 4;
        attro1 = 26;
        attro4 = 6;
        attro7 = 2;
        attro8 = 38;
        attrp = 4;
        attrp0 = 5;
        attrp1 = 27;
        attrp2 = 1;
        attrp4 = 7;
        attrp7 = 3;
        attrp8 = 39;
        attrq = 5;
        attrq0 = 6;
        attrq1 = 28;
        attrq4 = 8;
        attrq6 = 1;
        attrq7 = 4;
        attrq8 = 40;
        attrr = 6;
        attrr0 = 7;
        attrr1 = 29;
        attrr3 = 1;
        attrr4 = 9;
        attrr6 = 2;
        attrr7 = 5;
        attrr8 = 41;
        attrs = 7;
        attrs0 = 8;
        attrs1 = 30;
        attrs2 = 1;
        attrs3 = 2;
        attrs6 = 3;
        attrs7 = 6;
        attrs8 = 42;
        attrt = 8;
        attrt0 = 9;
        attrt1 = 31;
        attrt2 = 2;
        attrt3 = 3;
        attrt6 = 4;
        attrt7 = 7;
        attrt8 = 43;
        attru0 = 10;
        attru1 = 32;
        attru2 = 3;
        attru3 = 4;
        attru4 = 1;
        attru6 = 5;
        attru7 = 8;
        attru8 = 44;
        attrv0 = 11;
        attrv1 = 33;
        attrv2 = 4;
        attrv3 = 5;
        attrv4 = 2;
        attrv6 = 6;
        attrv7 = 9;
        attrv8 = 45;
        attrw0 = 12;
        attrw1 = 34;
        attrw2 = 5;
        attrw3 = 6;
        attrw4 = 3;
        attrw6 = 7;
        attrw7 = 10;
        attrw8 = 46;
        attrx = 1;
        attrx0 = 13;
        attrx1 = 35;
        attrx2 = 6;
        attrx4 = 4;
        attrx6 = 8;
        attrx7 = 12;
        attrx8 = 47;
        attry = 2;
        attry0 = 14;
        attry1 = 36;
        attry2 = 7;
        attry4 = 5;
        attry6 = 9;
        attry7 = 14;
        attry8 = 48;
        attrz0 = 15;
        attrz1 = 37;
        attrz2 = 8;
        attrz3 = 1;
        attrz4 = 6;
        attrz8 = 49;
        // styleableA holds 29 values in strictly ascending order, as does every non-empty array in
        // this block: any values near 16.8 million come first, then values above two billion.
        // Inserting new entries in sorted position keeps that property. styleableA shares its
        // first two values, 2130968676 and 2130968684, with styleablee, and its run 2130968943 to
        // 2130968948 with styleablea9.
        styleableA = new int[]{2130968676, 2130968684, 2130968685, 2130968943, 2130968944, 2130968945, 2130968946,
                2130968947, 2130968948, 2130968994, 2130969024, 2130969025, 2130969060, 2130969298, 2130969306, 2130969314,
                2130969315, 2130969319, 2130969340, 2130969366, 2130969498, 2130969639, 2130969707, 2130969732, 2130969733,
                2130969904, 2130969908, 2130970056, 2130970070};
        // styleableb holds the single value 16842931, which also opens styleablec2, styleableh3
        // and styleabley5. Each of those is a separate array, so editing this one leaves them
        // unchanged.
        styleableb = new int[]{16842931};
        styleablec = new int[]{16843071};
        // styleabled is a zero-length array rather than null, so a loop over it runs no times and
        // reading its length gives 0 without throwing. styleablez is likewise empty but is a
        // distinct object, so styleabled == styleablez is false.
        styleabled = new int[0];
        styleablee = new int[]{2130968676, 2130968684, 2130968858, 2130969298, 2130969908, 2130970070};
        styleablef = new int[]{2130969092, 2130969347};
        styleableg = new int[]{16842994, 2130968758, 2130968761, 2130969486, 2130969487, 2130969635, 2130969831,
                2130969851};
        // styleableh and styleablee7 list the same six values in the same order, but each new
        // int[] expression creates its own array. Arrays.equals on the pair returns true while ==
        // returns false, and a write to one does not show in the other.
        styleableh = new int[]{16843036, 16843156, 16843157, 16843158, 16843532, 16843533};
        styleablei = new int[]{16842960, 16843161};
        // 16843161 appears in three arrays: it ends styleablei, opens styleablej and is the sole
        // value of styleablef7. A change meant to apply to that value everywhere has to be made in
        // all three literals.
        styleablej = new int[]{16843161, 16843849, 16843850, 16843851};
        // styleablek holds nine values: three below 17 million, then six above two billion. One of
        // them, 2130969060, also appears in styleableA, styleableQ, styleablef2, styleableg2 and
        // styleableq2, among others.
        styleablek = new int[]{16842964, 16843919, 16844096, 2130969060, 2130969093, 2130969475, 2130969476, 2130969477,
                2130969894};
        styleableu = new int[]{2130969885, 2130969886, 2130969890, 2130969891};
        styleablev = new int[]{2130969471, 2130969472, 2130969473};
        styleablez = new int[0];
        styleableA_ = new int[]{16843033, 2130969874, 2130970053, 2130970054};
        styleableB = new int[]{16843074, 2130970046, 2130970047, 2130970048};
        styleableC = new int[]{16842804, 16843117, 16843118, 16843119, 16843120, 16843666, 16843667};
        // styleableD has 22 entries. Its first value, 16842804, also opens styleableC,
        // styleableO0, styleableN5, styleableb5, styleableb6, styleableW8 and styleableb9. Its
        // pair 2130969167, 2130969176 and its last two values, 2130969961 and 2130970016, also
        // appear in styleablel7, which ends with the same two.
        styleableD = new int[]{16842804, 2130968663, 2130968664, 2130968665, 2130968666, 2130968667, 2130969038,
                2130969039, 2130969040, 2130969041, 2130969043, 2130969044, 2130969045, 2130969046, 2130969064, 2130969131,
                2130969167, 2130969176, 2130969396, 2130969479, 2130969961, 2130970016};
        // styleableE starts with two values below 17 million, then runs from 2130968578 to
        // 2130968610 without a break except at 2130968591. That value is absent here but present
        // in styleablen5, so the two arrays differ by that single entry inside this range.
        styleableE = new int[]{16842839, 16842926, 2130968578, 2130968579, 2130968580, 2130968581, 2130968582, 2130968583,
                2130968584, 2130968585, 2130968586, 2130968587, 2130968588, 2130968589, 2130968590, 2130968592, 2130968593,
                2130968594, 2130968595, 2130968596, 2130968597, 2130968598, 2130968599, 2130968600, 2130968601, 2130968602,
                2130968603, 2130968604, 2130968605, 2130968606, 2130968607, 2130968608, 2130968609, 2130968610, 2130968616,
                2130968632, 2130968633, 2130968634, 2130968635, 2130968661, 2130968730, 2130968750, 2130968751, 2130968752,
                2130968753, 2130968754, 2130968763, 2130968764, 2130968804, 2130968815, 2130968871, 2130968872, 2130968873,
                2130968875, 2130968876, 2130968877, 2130968878, 2130968903, 2130968905, 2130968927, 2130968962, 2130969015,
                2130969020, 2130969021, 2130969027, 2130969033, 2130969051, 2130969052, 2130969056, 2130969057, 2130969059,
                2130969314, 2130969333, 2130969482, 2130969483, 2130969484, 2130969485, 2130969488, 2130969489, 2130969490,
                2130969491, 2130969492, 2130969493, 2130969494, 2130969495, 2130969496, 2130969671, 2130969672, 2130969673,
                2130969706, 2130969708, 2130969740, 2130969742, 2130969743, 2130969744, 2130969796, 2130969801, 2130969803,
                2130969804, 2130969862, 2130969863, 2130969924, 2130969984, 2130969986, 2130969987, 2130969988, 2130969990,
                2130969991, 2130969992, 2130969993, 2130970004, 2130970005, 2130970073, 2130970074, 2130970077, 2130970078,
                2130970132, 2130970148, 2130970149, 2130970150, 2130970151, 2130970152, 2130970153, 2130970154, 2130970155,
                2130970156, 2130970157};
        // styleableF holds 27 values, none of them below two billion. Its run from 2130968688 to
        // 2130968704 lacks only 2130968693, and it ends with the adjacent pair 2130970129,
        // 2130970130.
        styleableF = new int[]{2130968659, 2130968677, 2130968688, 2130968689, 2130968690, 2130968691, 2130968692,
                2130968694, 2130968695, 2130968696, 2130968697, 2130968698, 2130968699, 2130968700, 2130968701, 2130968702,
                2130968703, 2130968704, 2130969316, 2130969317, 2130969395, 2130969565, 2130969569, 2130969647, 2130969649,
                2130970129, 2130970130};
        styleableG = new int[]{16843065, 2130969303, 2130969341, 2130969346, 2130969579, 2130969822, 2130969824,
                2130970087, 2130970090, 2130970097};
        // styleableQ holds 17 values. Its trio 2130969663, 2130969665, 2130969666 recurs in
        // styleablej0 and styleableW2. Each occurrence is its own literal, so changing the trio in
        // one array leaves the others as they are.
        styleableQ = new int[]{2130968623, 2130968686, 2130969060, 2130969111, 2130969112, 2130969113, 2130969114,
                2130969115, 2130969116, 2130969117, 2130969307, 2130969574, 2130969638, 2130969663, 2130969665, 2130969666,
                2130969754};
        styleablei0 = new int[]{16843072, 2130968933, 2130969360, 2130969808, 2130969816};
        styleablej0 = new int[]{16843039, 16843040, 16843840, 2130968686, 2130968713, 2130968714, 2130968715, 2130968716,
                2130968717, 2130968719, 2130968720, 2130968721, 2130968722, 2130969292, 2130969505, 2130969506, 2130969507,
                2130969663, 2130969665, 2130969666, 2130969670, 2130969808, 2130969816, 2130969821};
        styleableH0 = new int[]{2130968639};
        styleableI0 = new int[]{2130969739, 2130969819};
        styleableJ0 = new int[]{16843071, 16843072, 2130968779, 2130968780, 2130968781, 2130968783, 2130968784,
                2130968785, 2130968949, 2130968950, 2130968952, 2130968953, 2130968955};
        styleableL0 = new int[]{2130968787, 2130968788, 2130968789, 2130968790, 2130968791, 2130968792, 2130968793,
                2130968794, 2130968795, 2130968796, 2130968797};
        styleableN0 = new int[]{16843016, 2130968801, 2130968802, 2130968803};
        styleableO0 = new int[]{16842804, 16842901, 16842904, 16842923, 16843039, 16843087, 16843237, 2130968807,
                2130968808, 2130968812, 2130968813, 2130968816, 2130968817, 2130968818, 2130968820, 2130968821, 2130968822,
                2130968823, 2130968824, 2130968825, 2130968826, 2130968831, 2130968832, 2130968833, 2130968835, 2130968851,
                2130968852, 2130968853, 2130968854, 2130968855, 2130968856, 2130968857, 2130969078, 2130969304, 2130969320,
                2130969325, 2130969764, 2130969808, 2130969816, 2130969827, 2130970006, 2130970021};
        styleableD1 = new int[]{2130968806, 2130968827, 2130968828, 2130968829, 2130969805, 2130969852, 2130969854};
        styleableL1 = new int[]{2130969342, 2130969344, 2130969345};
        styleableM1 = new int[]{2130968847, 2130968850};
        styleableP1 = new int[]{2130968848, 2130969543, 2130969806};
        styleableT1 = new int[]{2130968862, 2130968863, 2130968864, 2130968956, 2130969095, 2130969096, 2130969097,
                2130969098, 2130969099, 2130969100, 2130969101, 2130969102, 2130969110, 2130969178, 2130969568, 2130969785,
                2130969787, 2130969895, 2130970056, 2130970058, 2130970059, 2130970066, 2130970069, 2130970072};
        styleableU1 = new int[]{2130969409, 2130969410};
        styleableV1 = new int[]{16843173, 16843551, 16844359, 2130968640, 2130969391};
        styleableW1 = new int[]{16843015, 2130968755, 2130968766, 2130968767};
        // Every value of styleableD5 (16842972, 16843551, 2130969445, 2130969629 and 2130970137)
        // also appears in styleableX1. styleableX1 also ends with 2130970137, after 2130970100,
        // 2130970102 and 2130970104.
        styleableX1 = new int[]{16842948, 16842960, 16842972, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002,
                16843039, 16843040, 16843071, 16843072, 16843551, 16843552, 16843553, 16843554, 16843555, 16843556,
                16843557, 16843558, 16843559, 16843560, 16843701, 16843702, 16843770, 16843840, 2130968645, 2130968648,
                2130968708, 2130968709, 2130968710, 2130968799, 2130968938, 2130968939, 2130969037, 2130969147, 2130969148,
                2130969149, 2130969150, 2130969151, 2130969152, 2130969153, 2130969154, 2130969155, 2130969156, 2130969157,
                2130969158, 2130969159, 2130969161, 2130969162, 2130969163, 2130969164, 2130969165, 2130969294, 2130969411,
                2130969412, 2130969413, 2130969414, 2130969415, 2130969416, 2130969417, 2130969418, 2130969419, 2130969420,
                2130969421, 2130969422, 2130969423, 2130969424, 2130969425, 2130969426, 2130969427, 2130969428, 2130969429,
                2130969430, 2130969431, 2130969432, 2130969433, 2130969434, 2130969435, 2130969436, 2130969437, 2130969438,
                2130969439, 2130969440, 2130969441, 2130969442, 2130969443, 2130969444, 2130969445, 2130969446, 2130969447,
                2130969448, 2130969449, 2130969450, 2130969451, 2130969452, 2130969453, 2130969454, 2130969455, 2130969456,
                2130969458, 2130969459, 2130969460, 2130969461, 2130969462, 2130969463, 2130969464, 2130969465, 2130969466,
                2130969469, 2130969474, 2130969629, 2130969630, 2130969679, 2130969692, 2130969704, 2130969734, 2130969735,
                2130969736, 2130970100, 2130970102, 2130970104, 2130970137};
        // styleableY1 opens with 16842948. That value is the whole of styleableh9 and the first
        // entry of styleableX1, styleablea2, styleablef3 and styleableI5.
        styleableY1 = new int[]{16842948, 16842965, 16842966, 16842967, 16842968, 16842969, 16842972, 16842996, 16842997,
                16842998, 16842999, 16843000, 16843001, 16843002, 16843039, 16843040, 16843071, 16843072, 16843699,
                16843700, 16843701, 16843702, 16843840, 16844091, 16844092, 2130968708, 2130968709, 2130968710, 2130968799,
                2130968839, 2130968840, 2130968841, 2130968842, 2130968843, 2130968935, 2130968938, 2130968939, 2130969147,
                2130969148, 2130969149, 2130969150, 2130969151, 2130969152, 2130969153, 2130969154, 2130969155, 2130969156,
                2130969157, 2130969158, 2130969159, 2130969161, 2130969162, 2130969163, 2130969164, 2130969165, 2130969294,
                2130969403, 2130969411, 2130969412, 2130969413, 2130969414, 2130969415, 2130969416, 2130969417, 2130969418,
                2130969419, 2130969420, 2130969421, 2130969422, 2130969423, 2130969424, 2130969425, 2130969426, 2130969427,
                2130969428, 2130969429, 2130969430, 2130969431, 2130969432, 2130969433, 2130969434, 2130969435, 2130969436,
                2130969437, 2130969438, 2130969439, 2130969440, 2130969441, 2130969442, 2130969443, 2130969444, 2130969445,
                2130969446, 2130969447, 2130969448, 2130969449, 2130969450, 2130969451, 2130969452, 2130969453, 2130969454,
                2130969455, 2130969456, 2130969458, 2130969459, 2130969460, 2130969461, 2130969462, 2130969463, 2130969464,
                2130969465, 2130969466, 2130969469, 2130969470, 2130969474};
        styleableZ1 = new int[]{2130968941, 2130969699};
        // styleablea2 overlaps heavily with styleableX1: both start at 16842948 and share a long
        // stretch beginning at 2130969411. styleablea2 adds 16843189 and 16843190, which
        // styleableX1 lacks, and lacks 2130969429 and 2130969452, which styleableX1 holds.
        styleablea2 = new int[]{16842948, 16842960, 16842972, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002,
                16843039, 16843040, 16843071, 16843072, 16843189, 16843190, 16843551, 16843552, 16843553, 16843554,
                16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843701, 16843702, 16843770, 16843840,
                2130968645, 2130968648, 2130968708, 2130968709, 2130968710, 2130968799, 2130968934, 2130968938, 2130968939,
                2130969014, 2130969037, 2130969147, 2130969148, 2130969149, 2130969150, 2130969151, 2130969152, 2130969153,
                2130969154, 2130969155, 2130969156, 2130969157, 2130969158, 2130969159, 2130969161, 2130969162, 2130969163,
                2130969164, 2130969165, 2130969294, 2130969411, 2130969412, 2130969413, 2130969414, 2130969415, 2130969416,
                2130969417, 2130969418, 2130969419, 2130969420, 2130969421, 2130969422, 2130969423, 2130969424, 2130969425,
                2130969426, 2130969427, 2130969428, 2130969430, 2130969431, 2130969432, 2130969433, 2130969434, 2130969435,
                2130969436, 2130969437, 2130969438, 2130969439, 2130969440, 2130969441, 2130969442, 2130969443, 2130969444,
                2130969445, 2130969446, 2130969447, 2130969448, 2130969449, 2130969450, 2130969451, 2130969453, 2130969454,
                2130969455, 2130969456, 2130969458, 2130969459, 2130969460, 2130969461, 2130969462, 2130969463, 2130969464,
                2130969465, 2130969466, 2130969469, 2130969474, 2130969629, 2130969630, 2130969679, 2130969692, 2130969704,
                2130969736, 2130970102, 2130970104};
        styleableb2 = new int[]{2130969390, 2130969893};
        styleablec2 = new int[]{16842931, 2130969406, 2130969407, 2130969408, 2130969457, 2130969467, 2130969468};
        styleabled2 = new int[]{2130968658, 2130968988, 2130968989, 2130968990, 2130968991, 2130968992, 2130968993,
                2130968995, 2130968996, 2130968997, 2130969576};
        styleablee2 = new int[]{2130968655, 2130968656, 2130968705, 2130968870, 2130969042, 2130969291, 2130969861,
                2130970027};
        styleablef2 = new int[]{2130969060};
        styleableg2 = new int[]{2130968861, 2130969060, 2130969103, 2130969104, 2130969304, 2130969827, 2130969841};
        styleablen2 = new int[]{2130968711, 2130968712};
        styleableq2 = new int[]{16842766, 2130968686, 2130968687, 2130968729, 2130969060, 2130969078, 2130969118,
                2130969119, 2130969304, 2130969318, 2130969567, 2130969726, 2130969764, 2130969808, 2130969816, 2130969827,
                2130970121};
        styleableG2 = new int[]{2130968711};
        styleableI2 = new int[]{2130969377, 2130969480};
        styleableL2 = new int[]{2130969168, 2130969169, 2130969170, 2130969171, 2130969172, 2130969173, 2130969174};
        // styleableM2 has ten values: five between 16844082 and 16844144, then five from
        // 2130969166 to 2130970109. Its 2130969176 also appears in styleableD and styleablel7.
        styleableM2 = new int[]{16844082, 16844083, 16844095, 16844143, 16844144, 2130969166, 2130969175, 2130969176,
                2130969177, 2130970109};
        styleableN2 = new int[]{16843017, 16843264, 2130969180};
        // styleableS2 equals styleableR2 with the middle value 16842960 removed. Both keep
        // 16842755 first and 16842961 last.
        styleableR2 = new int[]{16842755, 16842960, 16842961};
        styleableS2 = new int[]{16842755, 16842961};
        styleableT2 = new int[]{16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048,
                16844049, 16844050, 16844051};
        styleableU2 = new int[]{16843173, 16844052};
        styleableV2 = new int[]{2130968642, 2130968723, 2130968748, 2130968961, 2130968983, 2130969334, 2130969335,
                2130969336, 2130969337, 2130969660, 2130969766, 2130969772, 2130969782, 2130970140};
        styleableW2 = new int[]{2130969505, 2130969506, 2130969507, 2130969663, 2130969665, 2130969666, 2130969668,
                2130969670};
        // styleablea3 holds 19 values. Unlike styleableb3 and styleabled3, it includes 16843552,
        // 16843553 and 2130970100, and it stops at 2130970104 without their higher tails.
        styleablea3 = new int[]{16843551, 16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559,
                16843560, 16843770, 16843840, 2130968987, 2130969184, 2130969629, 2130969631, 2130970100, 2130970102,
                2130970104};
        styleableb3 = new int[]{16843551, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770,
                16843840, 2130968987, 2130969184, 2130969629, 2130969631, 2130970102, 2130970104, 2130970142, 2130970143,
                2130970144, 2130970145, 2130970146};
        styleablec3 = new int[]{2130968987, 2130969037, 2130969184, 2130969388, 2130969631, 2130969679, 2130969686,
                2130969687, 2130969688, 2130969689, 2130969855, 2130970102};
        // styleabled3 matches styleableb3 through its first sixteen values, 16843551 to
        // 2130970104. The tails then differ by one step, 2130970141 to 2130970145 here against
        // 2130970142 to 2130970146 there, so both arrays have 21 entries.
        styleabled3 = new int[]{16843551, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770,
                16843840, 2130968987, 2130969184, 2130969629, 2130969631, 2130970102, 2130970104, 2130970141, 2130970142,
                2130970143, 2130970144, 2130970145};
        styleablee3 = new int[]{2130969184, 2130969631, 2130969632, 2130969633, 2130969650, 2130969652, 2130969653,
                2130970106, 2130970107, 2130970108, 2130970134, 2130970135, 2130970136};
        styleablef3 = new int[]{16842948, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002, 16843701, 16843702,
                2130968708, 2130968709, 2130968710, 2130968799, 2130968938, 2130968939, 2130969294, 2130969411, 2130969412,
                2130969413, 2130969414, 2130969415, 2130969416, 2130969417, 2130969418, 2130969419, 2130969420, 2130969421,
                2130969422, 2130969423, 2130969424, 2130969425, 2130969426, 2130969427, 2130969428, 2130969429, 2130969430,
                2130969431, 2130969432, 2130969433, 2130969434, 2130969435, 2130969436, 2130969437, 2130969438, 2130969439,
                2130969440, 2130969441, 2130969442, 2130969443, 2130969444, 2130969446, 2130969447, 2130969448, 2130969449,
                2130969450, 2130969451, 2130969452, 2130969453, 2130969454, 2130969455, 2130969456, 2130969458, 2130969459,
                2130969460, 2130969461, 2130969462, 2130969463, 2130969464, 2130969465, 2130969466, 2130969469, 2130969474,
                2130969566, 2130969571, 2130969578, 2130969582};
        styleableg3 = new int[]{16842927, 16842948, 16843046, 16843047, 16843048, 2130969025, 2130969031, 2130969572,
                2130969825};
        styleableh3 = new int[]{16842931, 16842996, 16842997, 16843137};
        // styleablei3 ends with 2130970096, which is also the last value of styleableP6.
        styleablei3 = new int[]{2130969339, 2130969343, 2130970096};
        styleablem3 = new int[]{16843436, 16843437};
        styleablen3 = new int[]{2130968679, 2130968680, 2130968681, 2130968682, 2130968686};
        styleableo3 = new int[]{2130969515, 2130969516, 2130969517, 2130969518, 2130969519, 2130969520};
        styleablep3 = new int[]{16843296, 16843916, 2130969050, 2130969847, 2130969848, 2130969849, 2130969850};
        styleablex3 = new int[]{16842964, 16843191, 16843192, 16843193, 16843194, 16843237, 2130968686, 2130968687,
                2130968971, 2130969060, 2130969319, 2130969321, 2130969322, 2130969323, 2130969326, 2130969327, 2130969764,
                2130969808, 2130969816, 2130969896, 2130969897, 2130970071};
        styleableS3 = new int[]{16842766, 2130968805, 2130969805, 2130969854};
        styleableX3 = new int[]{16843277, 2130968686, 2130969000, 2130969001, 2130969002, 2130969003, 2130969645,
                2130969741, 2130970159, 2130970160, 2130970161};
        styleableh4 = new int[]{16843191, 16843192, 16843193, 16843194, 2130969358, 2130969370, 2130969371, 2130969378,
                2130969379, 2130969384};
        styleables4 = new int[]{16843237, 2130968782, 2130968807, 2130968809, 2130968810, 2130968811, 2130968812,
                2130969764, 2130969808, 2130969816, 2130969887, 2130969896, 2130969897};
        styleableD4 = new int[]{16843015, 2130968755, 2130968757, 2130968759, 2130968760, 2130968766, 2130968798,
                2130968814, 2130969082, 2130969089, 2130970123};
        styleableO4 = new int[]{2130969888, 2130969889};
        styleableP4 = new int[]{2130969026, 2130969028, 2130969029, 2130969032, 2130969397};
        styleableQ4 = new int[]{2130968766, 2130970123};
        // styleableT4 is exactly the pair 2130969808, 2130969816. The same pair appears as
        // adjacent entries in styleablei0, styleablej0, styleableO0, styleableq2, styleablex3,
        // styleables4, styleablex5, styleabley5, styleablez6, styleableJ6, styleableR6 and
        // styleableB7.
        styleableT4 = new int[]{2130969808, 2130969816};
        styleableW4 = new int[]{2130970031, 2130970032, 2130970033, 2130970034, 2130970091, 2130970092, 2130970093};
        // styleableX4 and styleableb5 differ only in their first value, 16843958 here and 16842804
        // there. Both end with 16844159 and 2130969479.
        styleableX4 = new int[]{16843958, 16844159, 2130969479};
        styleableb5 = new int[]{16842804, 16844159, 2130969479};
        styleablef5 = new int[]{2130968686, 2130968849, 2130969389};
        styleableg5 = new int[]{2130969499, 2130969501, 2130969638, 2130969905, 2130970057};
        // styleablem5 holds six values. All but its last, 16843232, also appear in styleablen5,
        // which skips from 16843231 to 16843233.
        styleablem5 = new int[]{16842766, 16842960, 16843156, 16843230, 16843231, 16843232};
        styleablen5 = new int[]{16842754, 16842766, 16842960, 16843014, 16843156, 16843230, 16843231, 16843233, 16843234,
                16843235, 16843236, 16843237, 16843375, 2130968591, 2130968611, 2130968613, 2130968641, 2130968942,
                2130969326, 2130969327, 2130969648, 2130969823, 2130970080};
        styleableo5 = new int[]{16842926, 16843052, 16843053, 16843054, 16843055, 16843056, 16843057, 2130969724,
                2130969898};
        styleablep5 = new int[]{2130969583, 2130969584, 2130969585, 2130969586, 2130969587, 2130969588};
        styleableq5 = new int[]{2130968645, 2130968648, 2130969037, 2130969628, 2130969630, 2130969679, 2130969734,
                2130969735, 2130969736, 2130970102};
        styleabler5 = new int[]{2130969651, 2130969654};
        styleables5 = new int[]{2130968653, 2130968984, 2130969403, 2130969589, 2130969629, 2130969828};
        styleablet5 = new int[]{2130969004, 2130969404};
        styleableu5 = new int[]{2130969958, 2130969959, 2130969960};
        styleablev5 = new int[]{16843093, 16843097, 16843173, 2130969504, 2130969808};
        styleablew5 = new int[]{2130968614, 2130968686, 2130969060, 2130969356, 2130969357, 2130969362, 2130969363,
                2130969367, 2130969368, 2130969369, 2130969381, 2130969382, 2130969383, 2130969384, 2130969394, 2130969573};
        styleablex5 = new int[]{2130969297, 2130969365, 2130969575, 2130969663, 2130969668, 2130969670, 2130969808,
                2130969816};
        styleabley5 = new int[]{16842931, 16842964, 16842973, 16843039, 2130968732, 2130969028, 2130969029, 2130969048,
                2130969060, 2130969297, 2130969357, 2130969359, 2130969361, 2130969362, 2130969363, 2130969364, 2130969369,
                2130969370, 2130969371, 2130969372, 2130969373, 2130969374, 2130969375, 2130969376, 2130969380, 2130969382,
                2130969384, 2130969385, 2130969573, 2130969808, 2130969816, 2130969899, 2130969900, 2130969901, 2130969902,
                2130970081};
        styleablez5 = new int[]{2130968846, 2130969957};
        styleableA5 = new int[]{2130968660, 2130969034, 2130969035, 2130969036, 2130969478, 2130969562, 2130969570,
                2130969634, 2130969643, 2130969656, 2130969765, 2130969869, 2130969870, 2130969871, 2130969872, 2130969873,
                2130970082, 2130970083, 2130970084};
        styleableB5 = new int[]{16843126, 16843465, 2130969659};
        // styleableC5, styleableE5, styleableK5 and styleableL5 each hold exactly one value.
        // styleableE5's 2130969543 also sits in styleableP1, but the two arrays are separate
        // objects.
        styleableC5 = new int[]{2130969884};
        styleableD5 = new int[]{16842972, 16843551, 2130969445, 2130969629, 2130970137};
        styleableE5 = new int[]{2130969543};
        styleableG5 = new int[]{2130969580, 2130970128};
        styleableH5 = new int[]{2130969662, 2130969669};
        styleableI5 = new int[]{16842948, 16842987, 16842993, 2130969123, 2130969124, 2130969125, 2130969126, 2130969127,
                2130969405, 2130969762, 2130969860, 2130969875};
        styleableK5 = new int[]{2130969349};
        styleableL5 = new int[]{2130968718};
        styleableN5 = new int[]{16842804, 16843087, 16843088, 2130968686, 2130969005, 2130969007, 2130969060, 2130969179,
                2130969305, 2130969638, 2130969896, 2130969897, 2130970055};
        styleableb6 = new int[]{16842804, 16842970, 16843039, 16843087, 16843088, 16843296, 16843364, 2130968646,
                2130968647, 2130968662, 2130968675, 2130968686, 2130968851, 2130968932, 2130969006, 2130969293, 2130969297,
                2130969305, 2130969328, 2130969402, 2130969737, 2130969738, 2130969793, 2130969794, 2130969795, 2130969903,
                2130969914, 2130970122, 2130970138};
        // styleableo6 covers 2130968966 to 2130968976 except 2130968971. That value appears in
        // styleablex3 instead, so the ten entries here are not a complete run.
        styleableo6 = new int[]{2130968966, 2130968967, 2130968968, 2130968969, 2130968970, 2130968972, 2130968973,
                2130968974, 2130968975, 2130968976};
        // styleablez6 opens with the full run 2130968949 to 2130968955. styleableJ0 ends with the
        // same span but skips 2130968951 and 2130968954.
        styleablez6 = new int[]{2130968949, 2130968950, 2130968951, 2130968952, 2130968953, 2130968954, 2130968955,
                2130969808, 2130969816, 2130969896, 2130969897};
        styleableJ6 = new int[]{16843039, 16843040, 16843840, 2130968686, 2130968713, 2130968965, 2130969808, 2130969816};
        styleableP6 = new int[]{16842766, 16842788, 16843078, 16843486, 16843487, 2130969295, 2130969296, 2130969392,
                2130969393, 2130969581, 2130970028, 2130970029, 2130970030, 2130970035, 2130970036, 2130970037, 2130970041,
                2130970042, 2130970043, 2130970044, 2130970045, 2130970049, 2130970050, 2130970051, 2130970087, 2130970088,
                2130970089, 2130970094, 2130970095, 2130970096};
        styleableQ6 = new int[]{2130969857, 2130969858, 2130969859};
        styleableR6 = new int[]{16843039, 2130968612, 2130968649, 2130968683, 2130968686, 2130968687, 2130969060,
                2130969563, 2130969808, 2130969816};
        styleablec7 = new int[]{16842930, 16843126, 16843131, 16843362, 2130969707};
        styleabled7 = new int[]{16842960, 2130968940};
        styleablee7 = new int[]{16843036, 16843156, 16843157, 16843158, 16843532, 16843533};
        styleablef7 = new int[]{16843161};
        styleableg7 = new int[]{2130969008};
        styleableh7 = new int[]{16843044, 16843045, 16843074, 2130969830, 2130969868, 2130969920, 2130969921, 2130969925,
                2130970038, 2130970039, 2130970040, 2130970086, 2130970098, 2130970099};
        // styleablei7 holds only 2130970123, which is also the last value of styleableD4 and of
        // styleableQ4. Both values of styleableQ4 appear in styleableD4.
        styleablei7 = new int[]{2130970123};
        styleablej7 = new int[]{16842754, 16842994, 16843087};
        // styleablek7 holds 27 values spanning 2130969928 to 2130969956. Only 2130969950 and
        // 2130969953 are absent from that span.
        styleablek7 = new int[]{2130969928, 2130969929, 2130969930, 2130969931, 2130969932, 2130969933, 2130969934,
                2130969935, 2130969936, 2130969937, 2130969938, 2130969939, 2130969940, 2130969941, 2130969942, 2130969943,
                2130969944, 2130969945, 2130969946, 2130969947, 2130969948, 2130969949, 2130969951, 2130969952, 2130969954,
                2130969955, 2130969956};
        styleablel7 = new int[]{16842901, 16842902, 16842903, 16842904, 16842906, 16842907, 16843105, 16843106, 16843107,
                16843108, 16843692, 16844165, 2130969167, 2130969176, 2130969961, 2130970016};
        styleablez7 = new int[]{2130970011};
        styleableB7 = new int[]{16842766, 16842906, 16843039, 16843071, 16843088, 16843095, 16843098, 2130968737,
                2130968738, 2130968739, 2130968740, 2130968741, 2130968742, 2130968743, 2130968744, 2130968745, 2130968746,
                2130968747, 2130968977, 2130968978, 2130968979, 2130968980, 2130968981, 2130968982, 2130968985, 2130968986,
                2130969068, 2130969069, 2130969070, 2130969071, 2130969072, 2130969073, 2130969074, 2130969075, 2130969083,
                2130969084, 2130969085, 2130969086, 2130969087, 2130969088, 2130969090, 2130969091, 2130969094, 2130969299,
                2130969300, 2130969301, 2130969302, 2130969310, 2130969311, 2130969312, 2130969313, 2130969674, 2130969675,
                2130969676, 2130969677, 2130969678, 2130969696, 2130969697, 2130969698, 2130969721, 2130969722, 2130969723,
                2130969808, 2130969816, 2130969877, 2130969878, 2130969879, 2130969880, 2130969881, 2130969882, 2130969883,
                2130969911, 2130969912, 2130969913};
        styleableW8 = new int[]{16842804, 2130969076, 2130969077};
        // styleablea9 holds 30 values. Like styleableA, it contains the run 2130968943 to
        // 2130968948 and the values 2130969498, 2130969707, 2130969904 and 2130970056.
        styleablea9 = new int[]{16842927, 16843072, 2130968756, 2130968859, 2130968860, 2130968943, 2130968944,
                2130968945, 2130968946, 2130968947, 2130968948, 2130969498, 2130969500, 2130969564, 2130969573, 2130969636,
                2130969637, 2130969707, 2130969904, 2130969906, 2130969907, 2130970056, 2130970060, 2130970061, 2130970062,
                2130970063, 2130970064, 2130970065, 2130970067, 2130970068};
        styleableb9 = new int[]{16842804, 16842904, 16842965, 16842998, 16843071, 16843072, 16843087, 2130968686,
                2130969826};
        // styleablec9 keeps styleablea3's entries from 16843552 through 16843840 and adds only
        // 2130970100 from the rest. It drops 16843551 and six larger values, leaving twelve
        // entries.
        styleablec9 = new int[]{16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560,
                16843770, 16843840, 2130970100};
        styleabled9 = new int[]{16842960, 2130968668, 2130968936, 2130968937, 2130969054, 2130969404, 2130969626,
                2130969679, 2130969876, 2130970101, 2130970103};
        styleablee9 = new int[]{2130968940, 2130969750, 2130969751, 2130969752, 2130969753};
        styleablef9 = new int[]{16842752, 16842970, 2130969664, 2130969667, 2130970026};
        // All three values of styleableg9 (16842964, 2130968686 and 2130968687) also appear in
        // styleablex3.
        styleableg9 = new int[]{16842964, 2130968686, 2130968687};
        styleableh9 = new int[]{16842948};
        // styleablei9 is the last assignment, after which class initialization completes. Its
        // first value, 16842960, also opens styleabled7 and styleabled9 and appears in styleablei,
        // styleableR2, styleableX1, styleablea2, styleablem5 and styleablen5.
        styleablei9 = new int[]{16842960, 16842994, 16842995};
    }
}
