package com.brivotra.clubapp.models;

/**
 * A member's family entry. The home screens only keep an (empty) list of them.
 */
public class FamilyList {
}
