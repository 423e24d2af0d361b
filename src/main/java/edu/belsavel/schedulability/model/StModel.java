package edu.belsavel.schedulability.model;

/**
 * Marks the models the schedulability views display (display-visit models, selection models).
 */
public interface StModel {
}
