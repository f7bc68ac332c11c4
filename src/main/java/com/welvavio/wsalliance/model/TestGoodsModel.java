/*
 * Holds one group's data in plain fields with getters and setters and no logic: a left label, a
 * list of horizontal entries that each carry only a label, and a list of entries that each carry a
 * label, a deduction text, an image resource number and a price. Values go in through the
 * constructors or setters and come back out of the getters unchanged.
 */
package com.welvavio.wsalliance.model;

import java.util.List;

public class TestGoodsModel {
    private String nameLeft;
    private List<RightHorizontalModel> mRightHorizontalModel;
    private List<RightModel> mRightModel;

    /**
     * Leaves every field null, so both lists stay null until they are set and callers must check
     * before iterating.
     */
    public TestGoodsModel() {
    }

    /**
     * Stores the given list references themselves, so later changes the caller makes to those
     * lists show through the getters.
     */
    public TestGoodsModel(String nameLeft, List<RightHorizontalModel> mRightHorizontalModel, List<RightModel> mRightModel) {
        this.nameLeft = nameLeft;
        this.mRightHorizontalModel = mRightHorizontalModel;
        this.mRightModel = mRightModel;
    }

    public String getNameLeft() {
        return nameLeft;
    }

    public void setNameLeft(String nameLeft) {
        this.nameLeft = nameLeft;
    }

    public List<RightHorizontalModel> getmRightHorizontalModel() {
        return mRightHorizontalModel;
    }

    public void setmRightHorizontalModel(List<RightHorizontalModel> mRightHorizontalModel) {
        this.mRightHorizontalModel = mRightHorizontalModel;
    }

    public List<RightModel> getmRightModel() {
        return mRightModel;
    }

    public void setmRightModel(List<RightModel> mRightModel) {
        this.mRightModel = mRightModel;
    }

    public static class RightHorizontalModel {
        private String nameRightHorizontal;

        public RightHorizontalModel() {
        }

        public RightHorizontalModel(String nameRightHorizontal) {
            this.nameRightHorizontal = nameRightHorizontal;
        }

        public String getNameRightHorizontal() {
            return nameRightHorizontal;
        }

        public void setNameRightHorizontal(String nameRightHorizontal) {
            this.nameRightHorizontal = nameRightHorizontal;
        }
    }

    public static class RightModel {
        private String nameRight;

        private String deduction;

        /**
         * Public and boxed, so it can be read or written without the accessors and may hold null;
         * getImageRes then returns null, and unboxing that to int throws NullPointerException.
         */
        public Integer imageRes;

        /**
         * Primitive, so the no-argument constructor leaves it at 0.0 rather than null.
         */
        private double price;

        public RightModel() {
        }

        public RightModel(String nameRight, String deduction, Integer imageRes, double price) {
            this.nameRight = nameRight;
            this.deduction = deduction;
            this.imageRes = imageRes;
            this.price = price;
        }

        public String getNameRight() {
            return nameRight;
        }

        public void setNameRight(String nameRight) {
            this.nameRight = nameRight;
        }

        public String getDeduction() {
            return deduction;
        }

        public void setDeduction(String deduction) {
            this.deduction = deduction;
        }

        public Integer getImageRes() {
            return imageRes;
        }

        public void setImageRes(Integer imageRes) {
            this.imageRes = imageRes;
        }

        public double getPrice() {
            return price;
        }

        public void setPrice(double price) {
            this.price = price;
        }

    }
}
