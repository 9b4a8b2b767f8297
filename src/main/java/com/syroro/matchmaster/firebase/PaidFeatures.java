/*
 * Groups the four paid-feature orders; a new instance sets up autoLike as the free pack and leaves
 * the other three empty and inactive.
 */
package com.syroro.matchmaster.firebase;

public class PaidFeatures {
    public Order plus;  // "/users/..../paid/{autoLike, autoSuperLike, autoIcebreaker, plus}/"
    public Order autoLike;
    public Order autoSuperLike;
    public Order autoIcebreaker;

    public PaidFeatures() {
        plus = new Order();
        autoLike = new Order(true);
        autoSuperLike = new Order();
        autoIcebreaker = new Order();
    }
}
