package com.privanex.rakshakids.view.kbv;

/**
 * The result type of a TransitionGenerator.
 */
public class Transition {
}
