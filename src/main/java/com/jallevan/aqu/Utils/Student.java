/*
 * Holds a student's profile text fields and loads the profile picture on demand from the app's
 * cache directory. student_image is used as a file name inside that directory, and
 * getProfile_image decodes the file on each call. The constructor takes no Context, so setContext
 * must be called before the image is read.
 */
package com.jallevan.aqu.Utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;

public class Student {
    /**
     * student_image is a path relative to the cache directory, not the image data itself.
     */
    private String student_id, student_name, speciality_name, faculty_name, student_mobile_no, student_email, student_image;
    private Bitmap profile_image;
    /**
     * The Context is set only through setContext and is used only by getProfile_image. toString
     * leaves it out.
     */
    private Context context;

    public Student(String student_id, String student_name, String speciality_name, String faculty_name, String student_mobile_no, String student_email, String student_image) {
        this.student_id = student_id;
        this.student_name = student_name;
        this.speciality_name = speciality_name;
        this.faculty_name = faculty_name;
        this.student_mobile_no = student_mobile_no;
        this.student_email = student_email;
        this.student_image = student_image;
    }

    public String getFaculty_name() {
        return faculty_name;
    }

    public void setFaculty_name(String faculty_name) {
        this.faculty_name = faculty_name;
    }

    public String getStudent_id() {
        return student_id;
    }

    public void setStudent_id(String student_id) {
        this.student_id = student_id;
    }

    public String getStudent_name() {
        return student_name;
    }

    public void setStudent_name(String student_name) {
        this.student_name = student_name;
    }

    public String getSpeciality_name() {
        return speciality_name;
    }

    public void setSpeciality_name(String speciality_name) {
        this.speciality_name = speciality_name;
    }

    public String getStudent_mobile_no() {
        return student_mobile_no;
    }

    public void setStudent_mobile_no(String student_mobile_no) {
        this.student_mobile_no = student_mobile_no;
    }

    public String getStudent_email() {
        return student_email;
    }

    public void setStudent_email(String student_email) {
        this.student_email = student_email;
    }

    public String getStudent_image() {
        return student_image;
    }

    public void setStudent_image(String student_image) {
        this.student_image = student_image;
    }

    public Bitmap getProfile_image() {
        // If no Context has been set, getContext returns null and getCacheDir throws a
        // NullPointerException. A null student_image also throws here, from the File constructor.
        File imgFile = new File(getContext().getCacheDir(), getStudent_image());
        BitmapFactory.Options bmOptions = new BitmapFactory.Options();
        // decodeFile returns null when the file is missing or cannot be decoded, and that null is
        // stored and returned. The decoded result always overwrites any bitmap given to
        // setProfile_image, so the setter's value lasts only until the next read.
        profile_image = BitmapFactory.decodeFile(imgFile.getAbsolutePath(), bmOptions);
        return profile_image;
    }

    public void buildProfileImage(String base64Image){

    }

    public void setProfile_image(Bitmap profile_image) {
        this.profile_image = profile_image;
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    @Override
    public String toString() {
        // Only the seven text fields are printed; the bitmap and context are left out.
        return "Student{" +
                "student_id='" + student_id + '\'' +
                ", student_name='" + student_name + '\'' +
                ", speciality_name='" + speciality_name + '\'' +
                ", faculty_name='" + faculty_name + '\'' +
                ", student_mobile_no='" + student_mobile_no + '\'' +
                ", student_email='" + student_email + '\'' +
                ", student_image='" + student_image + '\'' +
                '}';
    }
}
