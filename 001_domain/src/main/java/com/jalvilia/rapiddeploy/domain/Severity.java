package com.jalvilia.rapiddeploy.domain;

/**
 * Represents a type of severity against an validation error.
 * 
 */
public enum Severity
{
   /**
    * Declared from least to most severe, so ordinal comparison follows severity.
    */
   OK,
   INFO,
   WARNING,
   ERROR,
   FATAL;
}
