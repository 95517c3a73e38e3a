package com.evrovan.credit.interest;

/**
 * The user's gender as the interest page stores it: "male", "female", or "unset".
 */
public @interface Gender {
    String MALE = "male";
    String FEMALE = "female";
    String UNSET = "unset";
}
