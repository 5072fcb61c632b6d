/*
 * Records a caught exception in the Firebase database, tagged with the reporting class name and a
 * caller-supplied line number.
 */
package com.pelbelor.wizuser.utils;

import android.content.Context;

import com.pelbelor.wizuser.database.FireBaseDatabaseHelper;

public class ExceptionHandler {

    public static void handleException(Exception e, Class<?> context, int line, Context viewContext) {
        //save exception in firebase here
        Class<?> exceptionClass = (context.getEnclosingClass() != null) ? context.getEnclosingClass() : context;
        String className = exceptionClass.getName();
        FireBaseDatabaseHelper.getInstance(viewContext)
                .saveException(className, line, e);

    }

}
