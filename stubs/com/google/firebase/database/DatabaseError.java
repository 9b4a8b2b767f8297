package com.google.firebase.database;

/** Stand-in for Firebase's DatabaseError; given where a read is denied. */
public class DatabaseError {
}
