package com.quadadex.customer.models;

/** An item of a recurring order: the same fields as an ordered cart item. */
public class OrderItem extends CartItem {
}
