package com.jallevan.aqu.Utils;

/**
 * Reply of std_info: the student's academic, status, contact and personal blocks and the QR code.
 * The message is also cached on its own (pref "profile_data") and read back as a Message.
 */
public class StudentInfoResponse extends GeneralResponse {

    Message message;

    public Message getMessage() {
        return message;
    }

    /** The "message" object of std_info. */
    public static class Message {
        AcademicInfo academic_info;
        StatusInfo status_info;
        ContactInfo contact_info;
        PersonalInfo personal_info;
        String student_qrcode;

        public AcademicInfo getAcademic_info() {
            return academic_info;
        }

        public StatusInfo getStatus_info() {
            return status_info;
        }

        public ContactInfo getContact_info() {
            return contact_info;
        }

        public PersonalInfo getPersonal_info() {
            return personal_info;
        }

        public String getStudent_qrcode() {
            return student_qrcode;
        }
    }
}
